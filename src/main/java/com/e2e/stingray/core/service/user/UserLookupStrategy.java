/*
 * Finds notification subscribers by running a UserFilter over every user from the user service;
 * the event itself is not consulted. Jackson builds it from the userFilter property through the
 * annotated constructor and can read the filter back through getUserFilter.
 */
package com.e2e.stingray.core.service.user;

import com.e2e.stingray.core.data.model.notification.NotificationEvent;
import com.e2e.stingray.core.data.model.user.SubscriberLookupStrategy;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.data.model.user.UserFilter;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class UserLookupStrategy implements SubscriberLookupStrategy {
  
  private final UserFilter userFilter;
  
  @JsonCreator
  public UserLookupStrategy(@JsonProperty("userFilter") UserFilter userFilter) {
    this.userFilter = userFilter;
  }

  @Override
  public Set<User> getSubscribers(NotificationEvent event) {
    Iterable<User> users = ServiceLocator.getUserService().retrieveUsers();
    // Each call loads the full user list, so the cost grows with the number of users.
    return StreamSupport.stream(users.spliterator(), false)
      .filter(userFilter::test)
      .collect(Collectors.toSet());
  }
  
  public UserFilter getUserFilter() {
    return userFilter;
  }

}
