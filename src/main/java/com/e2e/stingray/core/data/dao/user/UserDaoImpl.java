/*
 * Keeps users in the users collection with the user name as _id. Lookups return the first match or
 * null. Role and group changes are single-document array updates on roles and groups.
 */
package com.e2e.stingray.core.data.dao.user;

import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.regex;
import static com.mongodb.client.model.Updates.pull;
import static com.mongodb.client.model.Updates.push;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import java.util.regex.Pattern;

import javax.inject.Inject;

public class UserDaoImpl extends AbstractDao<User> implements UserDao {

    public UserDaoImpl() {
        super(KeyType.STRING, User.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("users") MongoCollection<User> collection) {
        this.collection = collection.withDocumentClass(User.class);
    }

    @Override
    public User find(String user, boolean ignoreCase) {
        // The regex is anchored at both ends, so "Bob" finds "bob" but not "bobby". The other
        // branch uses the inherited exact key lookup.
        if (ignoreCase) {
            // the user name is quoted so it is matched literally
            return collection.find(regex("_id", "^" + Pattern.quote(String.valueOf(user)) +"$", "i")).first();
        } else {
            return find(user);
        }
    }

    @Override
    public User findByApiToken(String apiToken) {
        // Matches a user whose apiTokens array holds an element with this id; null when no user
        // has one.
        return collection.find(eq("apiTokens.id", apiToken)).first();
    }

    @Override
    public void addRole(String user, String role) {
        // $push does not check for duplicates, so adding a role twice stores it twice. An unknown
        // _id changes nothing.
        collection.updateOne(eq("_id", user), push("roles", role));
    }

    @Override
    public void removeRole(String user, String role) {
        // $pull removes every copy of the role, including duplicates left by repeated addRole
        // calls.
        collection.updateOne(eq("_id", user), pull("roles", role));
    }

    @Override
    public void addGroup(String user, String group) {
        collection.updateOne(eq("_id", user), push("groups", group));
    }

    @Override
    public void removeGroup(String user, String group) {
        collection.updateOne(eq("_id", user), pull("groups", group));
    }

    @Override
    public Iterable<User> findByGroup(String group) {
        // An array field compared with eq matches documents whose array contains the value. The
        // result is lazy and runs the query when iterated.
        return collection.find(eq("groups", group));
    }

    @Override
    public Iterable<User> findByRole(String role) {
        return collection.find(eq("roles", role));
    }
}
