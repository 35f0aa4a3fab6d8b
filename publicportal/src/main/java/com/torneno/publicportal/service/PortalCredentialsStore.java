/*
 * Stores and loads each site's portal auth key pair as certificate data under an alias made of a
 * fixed prefix plus the site id. When a site alias has no entry, a key kept under the single
 * legacy alias is moved to the site alias and the legacy entry is deleted. Other methods save new
 * or replacement pairs with a 30-day expiry, test expiry, decrypt the private key and create fresh
 * pairs.
 */
package com.torneno.publicportal.service;

import com.torneno.security.ssl.CertificateData;
import com.torneno.security.ssl.CertificateService;
import com.torneno.sharepoint.webpart.Base64;
import com.google.common.base.Charsets;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Collections;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class PortalCredentialsStore  {
  private static final Logger LOG = LoggerFactory.getLogger(PortalCredentialsStore.class);
  public static final String LEGACY_CERTIFICATE_ALIAS = "portal-administration-service";
  public static final String BASE_CERTIFICATE_ALIAS = "portal-administration-service-";
  public static final int CERTIFICATE_EXPIRY_DAYS = 30;

  private final CertificateService certificateService;

  public PortalCredentialsStore(CertificateService certificateService) {
    this.certificateService = certificateService;
  }

  /**
   * Runs in one transaction that rolls back on any exception, covering the save and delete done
   * during migration; returns null when neither alias has data.
   */
  @Transactional(rollbackFor = Exception.class)
  public CertificateData getCertificateData(String siteId) throws Exception {
    CertificateData certificate = certificateService.getByAlias(BASE_CERTIFICATE_ALIAS + siteId);

    if (certificate == null) {
      // legacy upgrade cases - migrate the legacy key to the site-level alias
      certificate = migrateLegacyKey(siteId);
    }

    return certificate;
  }

  public boolean isNullOrExpired(CertificateData certificateData) {
    // Expired means the expiration date is strictly before now, so a certificate expiring at this
    // exact millisecond still counts as valid.
    return certificateData == null
        || certificateData.getDateOfExpiration().before(new Date(System.currentTimeMillis()));
  }

  public PrivateKey getPrivateKey(CertificateData data) {
    if (data == null) {
      return null;
    }

    return this.certificateService.deserializeAndDecrypt(data.getSerializedKey());
  }

  private CertificateData migrateLegacyKey(String siteId) throws Exception {
    CertificateData legacyCertificateData = certificateService.getByAlias(LEGACY_CERTIFICATE_ALIAS);

    if (legacyCertificateData == null) {
      return null;
    }

    PrivateKey privateKey = getPrivateKey(legacyCertificateData);
    PublicKey publicKey = getPublicKey(legacyCertificateData);

    PortalAuthKeyPair updatedKeyPair = new PortalAuthKeyPair(privateKey, publicKey);

    CertificateData certificateData = storeKeyPair(updatedKeyPair, siteId);

    // Deleting only after the save means a failed save leaves the legacy entry in place.
    certificateService.delete(Collections.singleton(legacyCertificateData.getId()));

    return certificateData;
  }

  private PublicKey getPublicKey(CertificateData data) {
    // An empty chain throws IndexOutOfBoundsException, and a decoded object that is not a
    // PublicKey throws ClassCastException.
    byte[] serializedPublicKey = data.getSerializedCertificateChain().get(0);

    return (PublicKey) Base64.decodeToObject(new String(serializedPublicKey, Charsets.UTF_8),
        Charsets.UTF_8.name());
  }

  public CertificateData storeKeyPair(PortalAuthKeyPair authKeyPair, String siteId)
      throws Exception {
    return certificateService.saveCertificateData(
        authKeyPair.getPrivateKey(),
        authKeyPair.getPublicKey(),
        CertificateData.CertificateType.PORTAL_AUTH_PAIR,
        BASE_CERTIFICATE_ALIAS + siteId, CERTIFICATE_EXPIRY_DAYS);
  }

  /**
   * Saves over the given record instead of creating one under a new alias, passing the same 30-day
   * expiry.
   */
  public CertificateData updateKeyPair(CertificateData data, PortalAuthKeyPair authKeyPair) throws Exception {
    return certificateService.saveCertificateData(
        data,
        authKeyPair.getPrivateKey(),
        authKeyPair.getPublicKey(),
        CERTIFICATE_EXPIRY_DAYS);
  }

  public PortalAuthKeyPair generateKeyPair() {
    try {
      return new PortalAuthKeyPair();
    } catch (NoSuchAlgorithmException e) {
      // Callers get null, not an exception, when the key algorithm is unavailable, and must check
      // for it.
      return null;
    }
  }
}
