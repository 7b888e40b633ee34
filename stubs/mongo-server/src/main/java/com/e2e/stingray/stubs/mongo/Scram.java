// Stands in for MongoDB for this project's runs and tests: the server side of the SCRAM login
// (RFC 5802, RFC 7677) that the MongoDB driver runs for the project's credential.
package com.e2e.stingray.stubs.mongo;

import de.bwaldvogel.mongo.exception.MongoServerError;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** One login conversation: {@link #start} answers saslStart, {@link #finish} answers saslContinue. */
final class Scram {

  static final String SHA_1 = "SCRAM-SHA-1";
  static final String SHA_256 = "SCRAM-SHA-256";

  /**
   * Every login uses 4096 iterations for both mechanisms, unlike MongoDB, whose defaults are 10000
   * for SCRAM-SHA-1 and 15000 for SCRAM-SHA-256.
   */
  private static final int ITERATIONS = 4096;
  private static final SecureRandom RANDOM = new SecureRandom();

  private final String hash;
  private final String user;
  private final String password;
  private String clientFirstBare;
  private String serverFirst;
  private String nonce;
  private byte[] salt;

  /**
   * @param user the configured user if the login is against the configured database, else null (which
   *     fails the login)
   */
  Scram(String mechanism, String user, String password) {
    if (user == null || !(SHA_1.equals(mechanism) || SHA_256.equals(mechanism))) {
      throw failed();
    }
    this.hash = SHA_256.equals(mechanism) ? "SHA256" : "SHA1";
    this.user = user;
    // MongoDB's SCRAM-SHA-1 hashes the password the way its old MONGODB-CR did; SCRAM-SHA-256 takes it
    // SASLprep'ed, for which NFKC stands here.
    this.password = SHA_1.equals(mechanism)
        ? HexFormat.of().formatHex(digest("MD5", (user + ":mongo:" + password).getBytes(StandardCharsets.UTF_8)))
        : Normalizer.normalize(password, Normalizer.Form.NFKC);
  }

  static MongoServerError failed() {
    return new MongoServerError(18, "AuthenticationFailed", "Authentication failed.");
  }

  /** client-first-message "n,,n=USER,r=NONCE" in, server-first-message out. */
  byte[] start(byte[] payload) {
    String message = new String(payload, StandardCharsets.UTF_8);
    clientFirstBare = message.substring(message.indexOf(',', message.indexOf(',') + 1) + 1);
    Map<Character, String> attributes = attributes(clientFirstBare);
    String name = attributes.getOrDefault('n', "").replace("=2C", ",").replace("=3D", "=");
    if (!user.equals(name) || attributes.get('r') == null) {
      throw failed();
    }
    // A new random salt is made for each login, unlike MongoDB, which keeps one salt per user with
    // the stored credentials.
    salt = random(16);
    nonce = attributes.get('r') + Base64.getEncoder().encodeToString(random(18));
    serverFirst = "r=" + nonce + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
    return serverFirst.getBytes(StandardCharsets.UTF_8);
  }

  /** client-final-message "c=...,r=NONCE,p=PROOF" in, server-final-message "v=SIGNATURE" out. */
  byte[] finish(byte[] payload) {
    String message = new String(payload, StandardCharsets.UTF_8);
    int proofAt = message.lastIndexOf(",p=");
    if (proofAt < 0 || !nonce.equals(attributes(message.substring(0, proofAt)).get('r'))) {
      throw failed();
    }
    byte[] proof = Base64.getDecoder().decode(message.substring(proofAt + 3));
    String authMessage = clientFirstBare + "," + serverFirst + "," + message.substring(0, proofAt);
    byte[] saltedPassword = saltedPassword();
    byte[] storedKey = digest(digestName(), hmac(saltedPassword, "Client Key"));
    byte[] clientSignature = hmac(storedKey, authMessage);
    if (proof.length != clientSignature.length) {
      throw failed();
    }
    byte[] clientKey = new byte[proof.length];
    for (int i = 0; i < proof.length; i++) {
      clientKey[i] = (byte) (proof[i] ^ clientSignature[i]);
    }
    if (!MessageDigest.isEqual(digest(digestName(), clientKey), storedKey)) {
      throw failed();
    }
    byte[] serverSignature = hmac(hmac(saltedPassword, "Server Key"), authMessage);
    return ("v=" + Base64.getEncoder().encodeToString(serverSignature)).getBytes(StandardCharsets.UTF_8);
  }

  private static Map<Character, String> attributes(String message) {
    Map<Character, String> attributes = new HashMap<>();
    for (String part : message.split(",")) {
      if (part.length() > 1 && part.charAt(1) == '=') {
        attributes.put(part.charAt(0), part.substring(2));
      }
    }
    return attributes;
  }

  private String digestName() {
    return hash.equals("SHA256") ? "SHA-256" : "SHA-1";
  }

  private byte[] saltedPassword() {
    try {
      int bits = hash.equals("SHA256") ? 256 : 160;
      PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, bits);
      return SecretKeyFactory.getInstance("PBKDF2WithHmac" + hash).generateSecret(spec).getEncoded();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private byte[] hmac(byte[] key, String text) {
    try {
      Mac mac = Mac.getInstance("Hmac" + hash);
      mac.init(new SecretKeySpec(key, "Hmac" + hash));
      return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] digest(String algorithm, byte[] data) {
    try {
      return MessageDigest.getInstance(algorithm).digest(data);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] random(int length) {
    byte[] bytes = new byte[length];
    RANDOM.nextBytes(bytes);
    return bytes;
  }
}
