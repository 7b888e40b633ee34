/*
 * Keeps user groups in the userGroups collection with the group name as _id, and edits each
 * group's roles array in place.
 */
package com.e2e.stingray.core.data.dao.user;

import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Updates.pull;
import static com.mongodb.client.model.Updates.push;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.user.UserGroup;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class UserGroupDaoImpl extends AbstractDao<UserGroup> implements UserGroupDao {

    public UserGroupDaoImpl() {
        super(KeyType.STRING, UserGroup.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("userGroups") MongoCollection<UserGroup> collection) {
        this.collection = collection.withDocumentClass(UserGroup.class);
    }

    @Override
    public void addRole(String group, String role) {
        // Pushing a role that is already present adds a second copy. A single removeRole then
        // pulls both copies, and an unknown group is left untouched.
        collection.updateOne(eq("_id", group), push("roles", role));
    }

    @Override
    public void removeRole(String group, String role) {
        collection.updateOne(eq("_id", group), pull("roles", role));
    }
}
