package com.e2e.stingray.core.service.authentication;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.enterprise.context.ApplicationScoped;

/**
 * Salted PBKDF2 password hashes: the same password and salt always give the same bytes.
 */
@ApplicationScoped
public class PasswordServiceImpl implements PasswordService {

	private static final String ALGORITHM = "PBKDF2WithHmacSHA256";
	private static final int SALT_LENGTH = 16;
	private static final int ITERATIONS = 10000;
	private static final int KEY_LENGTH = 256;

	private final SecureRandom random = new SecureRandom();

	@Override
	public byte[] generateSalt() throws NoSuchAlgorithmException {
		byte[] salt = new byte[SALT_LENGTH];
		random.nextBytes(salt);
		return salt;
	}

	@Override
	public byte[] encryptPassword(String password, byte[] salt) throws Exception {
		KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_LENGTH);
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
	}
}
