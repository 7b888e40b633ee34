package com.e2e.stingray.core.service.authentication;

import com.e2e.stingray.common.authentication.Authenticator;
import com.e2e.stingray.core.data.model.user.CoreUserData;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.user.UserService;

import java.util.Arrays;

import javax.inject.Inject;

/** Authenticates a provided password against an encrypted password in the database.
 * Note: this class could be generalized so that a specific Authenticator is used
 * for users to authenticate against some type of data for those users. This is 
 * common with LDAP, but is not presently required in the Stingray platform.
 */
public class PasswordAuthenticator implements Authenticator {

	/**
	 * Both services are injected fields, so the class must be created by the injection container
	 * to have them set.
	 */
	@Inject private UserService userService;
	@Inject private PasswordService passwordService;
	
	@Override
	public boolean authenticate(String user, String password) {
		// retrieve user data
		User u = userService.retrieveUser(user);
		// encrypt password
		try {
			// The stored salt is fed back in. A password is accepted only when rehashing it with
			// that salt gives exactly the stored bytes.
			byte[] encryptedPassword = passwordService.encryptPassword(password, u.getDataAsBinary(CoreUserData.SALT));
			// test password against database password
			return Arrays.equals(encryptedPassword, u.getDataAsBinary(CoreUserData.PASSWORD));
		} catch (Exception e) {
			// Any failure, including a null user from retrieveUser, surfaces as ServiceException
			// rather than returning false.
			throw new ServiceException("Could not authenticate user", e);
		}
		
	}
}
