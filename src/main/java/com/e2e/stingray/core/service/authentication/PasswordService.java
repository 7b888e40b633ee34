package com.e2e.stingray.core.service.authentication;

import java.security.NoSuchAlgorithmException;

/**
 * The same password and salt must always yield the same bytes, because authentication compares the
 * result with stored bytes.
 */
public interface PasswordService {

	/** Generate a random security seed (or salt). This salt value is used to encrypt
	 * passwords for users. A random salt is used for each user.
	 * @return byte[]
	 */
	byte[] generateSalt() throws NoSuchAlgorithmException;
	
	/** Encrypt a password using the supplied salt. 
	 * @param password String
	 * @param salt byte[]
	 * @return byte[]
	 * @throws java.lang.Exception
	 */
	byte[] encryptPassword(String password, byte[] salt) throws Exception;
}
