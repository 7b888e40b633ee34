/*
 * Tests a user against three optional name sets and ORs the results, so one match is enough.
 */
package com.e2e.stingray.core.data.model.user;

import java.util.Collection;
import java.util.Set;

/**
 * Selects users by name, by role or by group. A user matches when its name is one of the names,
 * or it holds any of the roles, or it belongs to any of the groups. Empty or missing sets select
 * nobody through that part.
 */
public class UserFilter {

    private Set<String> users;
    private Set<String> roles;
    private Set<String> groups;

    public void setUsers(Set<String> users) {
        this.users = users;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public void setGroups(Set<String> groups) {
        this.groups = groups;
    }

    /**
     * Checks left to right and stops early, so a name match skips the role and group checks.
     * Example: with roles {admin}, a user with roles {ops, admin} matches even when users is null.
     */
    public boolean test(User user) {
        return (users != null && users.contains(user.getName())) ||
                containsAny(roles, user.getRoles()) ||
                containsAny(groups, user.getGroups());
    }

    private static boolean containsAny(Set<String> filter, Collection<String> values) {
        // A null on either side gives false rather than an exception.
        return filter != null && values != null && values.stream().anyMatch(filter::contains);
    }
}
