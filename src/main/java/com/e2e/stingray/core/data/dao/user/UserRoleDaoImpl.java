/*
 * Binds the generic DAO to UserRole documents in the userRoles collection, keyed by string.
 */
package com.e2e.stingray.core.data.dao.user;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.user.UserRole;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class UserRoleDaoImpl extends AbstractDao<UserRole> implements UserRoleDao {

    public UserRoleDaoImpl() {
        super(KeyType.STRING, UserRole.class);
    }

    /**
     * The injected collection is re-typed to decode UserRole before the inherited methods use it.
     */
    @Inject
    private void setCollection(@MongoDbCollection("userRoles") MongoCollection<UserRole> collection) {
        this.collection = collection.withDocumentClass(UserRole.class);
    }
}
