/*
 * Tests AccessRule.test, which reports whether a rule applies to a user, a list of actions and a
 * resource. The user must pass the rule's UserFilter, and the resource must lie within the rule's
 * DeviceResourceFilter. The rule helper fixes the action to OWN and the covered group to "east",
 * so each case varies only the user, the filter or the resource. A DENY rule's test also returns
 * true when it matches.
 */
package com.e2e.stingray.core.data.model.authorization;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.model.authorization.device.CoreDeviceAction;
import com.e2e.stingray.core.data.model.authorization.device.DeviceGroupResource;
import com.e2e.stingray.core.data.model.authorization.device.DeviceResourceFilter;
import com.e2e.stingray.core.data.model.authorization.device.DeviceRuleBuilder;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.data.model.user.UserFilter;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AccessRuleTest {

    private static final List<SecureAction> OWN = List.of(CoreDeviceAction.OWN);
    private static final SecureResource EAST = new DeviceGroupResource("east");

    private static AccessRule rule(String name, AccessType type, UserFilter users) {
        DeviceResourceFilter devices = new DeviceResourceFilter();
        devices.setGroups(Set.of("east"));
        return new DeviceRuleBuilder(name).userFilter(users).action(CoreDeviceAction.OWN)
                .resourceFilter(devices).accessType(type).build();
    }

    /**
     * Builds a user; a null roles or groups set is simply left unset, as the cases below use.
     */
    private static User user(String name, Set<String> roles, Set<String> groups) {
        User user = new User(name);
        user.setRoles(roles);
        user.setGroups(groups);
        return user;
    }

    @Test
    void allowRuleMatchesUsersByRoleOrGroupOnTheCoveredResource() {
        UserFilter operators = new UserFilter();
        operators.setRoles(Set.of("operator"));
        operators.setGroups(Set.of("noc"));
        AccessRule allow = rule("operators", AccessType.ALLOW, operators);

        // One match is enough: this user passes by role alone and the next by group alone, with
        // the other set null.
        assertTrue(allow.test(user("ann", Set.of("operator"), null), OWN, EAST));
        assertTrue(allow.test(user("ben", null, Set.of("noc")), OWN, EAST));
        // Neither the role nor the group is in the filter.
        assertFalse(allow.test(user("cid", Set.of("viewer"), Set.of("lab")), OWN, EAST));
        // A matching user still fails on group "west", which the device filter does not cover.
        assertFalse(allow.test(user("ann", Set.of("operator"), null), OWN, new DeviceGroupResource("west")));
    }

    @Test
    void denyRuleMatchesOnlyTheNamedUsers() {
        UserFilter named = new UserFilter();
        named.setUsers(Set.of("ben"));
        AccessRule deny = rule("no-ben", AccessType.DENY, named);

        // The filter names users only, so a user matches by name whatever roles it holds.
        assertTrue(deny.test(user("ben", Set.of("operator"), null), OWN, EAST));
        assertFalse(deny.test(user("ann", Set.of("operator"), null), OWN, EAST));
    }
}
