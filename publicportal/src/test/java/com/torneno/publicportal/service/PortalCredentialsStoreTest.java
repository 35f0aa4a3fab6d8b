/*
 * Exercises PortalCredentialsStore over a CertificateService created directly, without Spring. One
 * test covers moving a key saved under the legacy alias to a per-site alias; the other tells
 * missing or expired certificate data from valid data.
 */
package com.torneno.publicportal.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.security.ssl.CertificateData;
import com.torneno.security.ssl.CertificateService;

import org.junit.jupiter.api.Test;

class PortalCredentialsStoreTest {
  private final CertificateService certificateService = new CertificateService();
  private final PortalCredentialsStore store = new PortalCredentialsStore(certificateService);

  @Test
  void movesTheLegacyKeyToTheSiteAlias() throws Exception {
    PortalAuthKeyPair legacyPair = store.generateKeyPair();
    certificateService.saveCertificateData(legacyPair.getPrivateKey(), legacyPair.getPublicKey(),
        CertificateData.CertificateType.PORTAL_AUTH_PAIR, PortalCredentialsStore.LEGACY_CERTIFICATE_ALIAS, 5);

    // The first read for site-1 moves the legacy entry to BASE_CERTIFICATE_ALIAS + "site-1" and
    // removes the legacy alias, so the read for site-2 finds nothing to move and returns null.
    CertificateData migrated = store.getCertificateData("site-1");

    assertEquals(PortalCredentialsStore.BASE_CERTIFICATE_ALIAS + "site-1", migrated.getAlias());
    assertEquals(legacyPair.getPrivateKey(), store.getPrivateKey(migrated));
    assertNull(certificateService.getByAlias(PortalCredentialsStore.LEGACY_CERTIFICATE_ALIAS));
    assertNull(store.getCertificateData("site-2"));
  }

  @Test
  void tellsAnExpiredOrMissingKey() throws Exception {
    PortalAuthKeyPair pair = store.generateKeyPair();
    assertTrue(store.isNullOrExpired(null));
    assertFalse(store.isNullOrExpired(store.storeKeyPair(pair, "site-1")));
    // updateKeyPair with the same pair still yields valid data; only the -1 validity passed
    // straight to the certificate service below makes it expired.
    CertificateData expired = store.updateKeyPair(store.getCertificateData("site-1"), pair);
    assertFalse(store.isNullOrExpired(expired));
    assertTrue(store.isNullOrExpired(
        certificateService.saveCertificateData(expired, pair.getPrivateKey(), pair.getPublicKey(), -1)));
  }
}
