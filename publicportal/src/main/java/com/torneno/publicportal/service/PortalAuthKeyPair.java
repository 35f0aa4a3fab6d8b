package com.torneno.publicportal.service;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * The site's key pair for the Portal Administration Service: requests are signed with the private key
 * (SHA256withRSA, see PortalRequestSigner) and PAS verifies them with the registered public key.
 */
public class PortalAuthKeyPair {
  private static final String KEY_ALGORITHM = "RSA";
  private static final int KEY_SIZE = 2048;

  private final PrivateKey privateKey;
  private final PublicKey publicKey;

  /**
   * Each call generates a fresh 2048-bit RSA pair.
   */
  public PortalAuthKeyPair() throws NoSuchAlgorithmException {
    KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
    generator.initialize(KEY_SIZE);
    KeyPair keyPair = generator.generateKeyPair();
    this.privateKey = keyPair.getPrivate();
    this.publicKey = keyPair.getPublic();
  }

  /**
   * Wraps the given keys as they are; nothing checks that they belong together.
   */
  public PortalAuthKeyPair(PrivateKey privateKey, PublicKey publicKey) {
    this.privateKey = privateKey;
    this.publicKey = publicKey;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  public PublicKey getPublicKey() {
    return publicKey;
  }
}
