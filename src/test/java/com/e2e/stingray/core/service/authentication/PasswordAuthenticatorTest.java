/*
 * Checks PasswordAuthenticator against a user whose salt and password hash have passed through the
 * Mongo BSON mapper, as a stored user would. A proxy UserService returns that user only for
 * retrieveUser with its name. Both services are written into the authenticator's private fields by
 * reflection.
 */
package com.e2e.stingray.core.service.authentication;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.model.user.CoreUserData;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.data.mongo.MongoObjectMapperFactory;
import com.e2e.stingray.core.service.user.UserService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Proxy;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.junit.jupiter.api.Test;

class PasswordAuthenticatorTest {

    @Test
    void userStoredWithSaltAndHashAuthenticatesOnlyWithItsPassword() throws Exception {
        PasswordService passwordService = new PasswordServiceImpl();
        User user = new User("ann");
        byte[] salt = passwordService.generateSalt();
        user.setData(CoreUserData.SALT, salt);
        // The hash is made from the password and the same salt that is stored beside it on the
        // user.
        user.setData(CoreUserData.PASSWORD, passwordService.encryptPassword("s3cret", salt));

        // the user as the users collection gives it back: written and read as a BSON document
        ObjectMapper mongoMapper = new MongoObjectMapperFactory().createObjectMapper();
        // The user is written to BSON bytes and read back, so the byte arrays arrive as they would
        // from storage.
        User stored = mongoMapper.readValue(mongoMapper.writeValueAsBytes(user), User.class);
        UserService userService = (UserService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UserService.class},
                (proxy, method, args) -> method.getName().equals("retrieveUser") && args[0].equals("ann") ? stored : null);

        PasswordAuthenticator authenticator = new PasswordAuthenticator();
        FieldUtils.writeField(authenticator, "userService", userService, true);
        FieldUtils.writeField(authenticator, "passwordService", passwordService, true);

        assertTrue(authenticator.authenticate("ann", "s3cret"));
        // A trailing space fails, so the password is compared as given, without trimming.
        assertFalse(authenticator.authenticate("ann", "s3cret "));
    }
}
