/*
 * Typed rule builder for view access. It fixes the rule type to VIEW and accepts only view actions
 * and view resource filters.
 */
package com.e2e.stingray.core.data.model.authorization.view;

import com.e2e.stingray.core.data.model.authorization.AccessRuleBuilder;
import com.e2e.stingray.core.data.model.authorization.RuleType;

public class ViewRuleBuilder extends AccessRuleBuilder<ViewRuleBuilder> {

    public ViewRuleBuilder(String name) {
        super(name, RuleType.VIEW);
    }

    @Override
    protected ViewRuleBuilder self() {
        return this;
    }

    public ViewRuleBuilder action(SecureViewAction action) {
        return addAction(action);
    }

    public ViewRuleBuilder resourceFilter(ViewResourceFilter filter) {
        return setResourceFilter(filter);
    }
}
