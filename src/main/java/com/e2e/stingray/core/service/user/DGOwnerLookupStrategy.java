/*
 * Finds notification subscribers as the users who hold the OWN action on one device group.
 * setSubscriberData must run first with a DeviceRule to take that group from the rule's device
 * selector. getSubscribers then scans every user from the user service and asks the authorization
 * service about each, without looking at the event.
 */
package com.e2e.stingray.core.service.user;

import com.e2e.stingray.core.data.model.authorization.device.CoreDeviceAction;
import com.e2e.stingray.core.data.model.authorization.device.DeviceGroupResource;
import com.e2e.stingray.core.data.model.notification.NotificationEvent;
import com.e2e.stingray.core.data.model.rule.DeviceRule;
import com.e2e.stingray.core.data.model.rule.Rule;
import com.e2e.stingray.core.data.model.user.SubscriberLookupStrategy;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.service.ServiceLocator;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class DGOwnerLookupStrategy implements SubscriberLookupStrategy {
  
  /**
   * Stays null until a DeviceRule is passed in; any other rule type leaves the previous value in
   * place.
   */
  private String deviceGroup;

  @Override
  public Set<User> getSubscribers(NotificationEvent event) {
    Iterable<User> users = ServiceLocator.getUserService().retrieveUsers();
    DeviceGroupResource group = new DeviceGroupResource(deviceGroup);
    return StreamSupport.stream(users.spliterator(), false)
      .filter(u -> isOwner(u, group))
      .collect(Collectors.toSet());
  }

  @Override
  public void setSubscriberData(Rule<?> rule) {
    if (rule instanceof DeviceRule) {
      deviceGroup = ((DeviceRule) rule).getDeviceSelector().getGroup();
    }
  }
  
  private boolean isOwner(User user, DeviceGroupResource group) {
    return ServiceLocator.getAuthorizationService().hasAccess(user, 
      Collections.singletonList(CoreDeviceAction.OWN), group);
  }

}
