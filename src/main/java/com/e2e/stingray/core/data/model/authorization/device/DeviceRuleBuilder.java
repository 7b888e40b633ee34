/*
 * Typed rule builder for device access. It fixes the rule type to DEVICE and accepts only device
 * actions and device resource filters before handing them to the generic builder.
 */
package com.e2e.stingray.core.data.model.authorization.device;

import com.e2e.stingray.core.data.model.authorization.AccessRuleBuilder;
import com.e2e.stingray.core.data.model.authorization.RuleType;

public class DeviceRuleBuilder extends AccessRuleBuilder<DeviceRuleBuilder> {

    public DeviceRuleBuilder(String name) {
        super(name, RuleType.DEVICE);
    }

    @Override
    protected DeviceRuleBuilder self() {
        return this;
    }

    public DeviceRuleBuilder action(SecureDeviceAction action) {
        return addAction(action);
    }

    public DeviceRuleBuilder resourceFilter(DeviceResourceFilter filter) {
        return setResourceFilter(filter);
    }
}
