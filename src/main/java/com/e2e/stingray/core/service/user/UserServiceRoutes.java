/*
 * Camel route that passes each db topic message to the UserService bean; UserServiceImpl starts it
 * after its caches load.
 */
package com.e2e.stingray.core.service.user;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@UserServiceRoute
public class UserServiceRoutes extends StingrayRouteBuilder {
  
  @Inject
  private UserService userService;
  
  @Override
  public void configure() throws Exception {
    from("sjms:topic:db?").bean(userService);
  }

}
