/*
 * Tests the request signer's canonical form and its sign-and-verify round trip on plain HttpGet
 * requests. The canonical text is the method, the path and the raw query, then each listed header
 * sorted by name as a lowercase name, a colon and the value, each on its own line. A signature
 * must fail to verify once the path, the query, a signed header value or the key changes, but
 * still verify when only the host differs.
 */
package com.torneno.publicportal.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.jupiter.api.Test;

class PortalRequestSignerTest {
  /**
   * Names are given in mixed case and with spaces; the expected canonical text shows they are
   * trimmed and lowercased, and X-Unsigned is left out because it is not listed.
   */
  private static final List<String> SIGNED_HEADERS = List.of("X-Site-Id", " x-request-date ");
  private final PortalRequestSigner signer = new PortalRequestSigner();

  private static HttpGet request(String uri, String siteId) {
    HttpGet request = new HttpGet(uri);
    request.setHeader("X-Site-Id", siteId);
    request.setHeader("X-Request-Date", "5");
    request.setHeader("X-Unsigned", "anything");
    return request;
  }

  @Test
  void canonicalRequestSortsTheSignedHeaders() {
    assertEquals("GET\n/sites/s1/portals\nids=a%2Cb\nx-request-date:5\nx-site-id:s1\n",
        signer.getCanonicalRequest(request("http://pas/sites/s1/portals?ids=a%2Cb", "s1"), SIGNED_HEADERS));
    // A listed header the request lacks still appears with an empty value, and a missing query
    // gives an empty line.
    assertEquals("GET\n/\n\nx-absent:\n", signer.getCanonicalRequest(new HttpGet("http://pas/"), List.of("X-Absent")));
  }

  @Test
  void signatureVerifiesOnlyForTheSignedRequest() throws Exception {
    PortalAuthKeyPair keyPair = new PortalAuthKeyPair();
    String signature = signer.sign(request("http://pas/sites/s1/portals?x=1", "s1"), SIGNED_HEADERS, keyPair.getPrivateKey());

    // Only the host differs, and the host is not part of the canonical text, so this still
    // verifies.
    assertTrue(signer.verify(signature, request("http://other/sites/s1/portals?x=1", "s1"), SIGNED_HEADERS, keyPair.getPublicKey()));
    assertFalse(signer.verify(signature, request("http://pas/sites/s2/portals?x=1", "s1"), SIGNED_HEADERS, keyPair.getPublicKey()));
    assertFalse(signer.verify(signature, request("http://pas/sites/s1/portals?x=2", "s1"), SIGNED_HEADERS, keyPair.getPublicKey()));
    assertFalse(signer.verify(signature, request("http://pas/sites/s1/portals?x=1", "s2"), SIGNED_HEADERS, keyPair.getPublicKey()));
    assertFalse(signer.verify(signature, request("http://pas/sites/s1/portals?x=1", "s1"), SIGNED_HEADERS,
        new PortalAuthKeyPair().getPublicKey()));
    // A lowercased copy must fail, which holds only because the signature text has uppercase
    // characters that verification does not ignore.
    assertFalse(signer.verify(signature.toLowerCase(), request("http://pas/sites/s1/portals?x=1", "s1"), SIGNED_HEADERS,
        keyPair.getPublicKey()));
  }
}
