/*
 * Signs and verifies HTTP requests with SHA256withRSA over a canonical text form of the request.
 * getCanonicalRequest builds that text from the method, path, raw query and the chosen headers,
 * each section ended by a newline. sign and verify both rebuild it the same way, so a signature
 * checks out only when both sides pass the same header names and the method, URL and those headers
 * are unchanged.
 */
package com.torneno.publicportal.service;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.BaseEncoding;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalRequestSigner {

  private static final Logger LOG = LoggerFactory.getLogger(PortalRequestSigner.class);

  public static final String SIGNING_ALGORITHM = "SHA256withRSA";
  private static final String SEPARATOR = "\n";

  public String sign(HttpUriRequest httpRequest, List<String> headers, PrivateKey key)
      throws UnsupportedOperationException {

    String canonicalRequest = getCanonicalRequest(httpRequest, headers);

    try {
      Signature signature = Signature.getInstance(SIGNING_ALGORITHM);
      signature.initSign(key);
      signature.update(canonicalRequest.getBytes(StandardCharsets.UTF_8));
      byte[] data = signature.sign();

      // Returned as uppercase hex, two characters per byte.
      return BaseEncoding.base16().encode(data);
    } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
      LOG.error("Unable to sign request", e);
      // Any signing failure, such as an unusable private key, becomes an unchecked
      // RuntimeException.
      throw new RuntimeException("Unable to sign request: " + e);
    }
  }

  public boolean verify(
      String encodedSignature,
      HttpUriRequest httpRequest,
      List<String> headers,
      PublicKey key) {

    String canonicalRequest = getCanonicalRequest(httpRequest, headers);

    try {
      Signature signature = Signature.getInstance(SIGNING_ALGORITHM);
      signature.initVerify(key);
      signature.update(canonicalRequest.getBytes(StandardCharsets.UTF_8));

      // Guava base16 decoding accepts only uppercase hex of even length; anything else throws
      // IllegalArgumentException, caught below as a failed check.
      byte[] data = BaseEncoding.base16().decode(encodedSignature);

      return signature.verify(data);
    } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException | IllegalArgumentException e) {
      LOG.error("Unable to verify request", e);
      // Failures return false instead of throwing, so a bad key looks the same as a bad signature.
      return false;
    }
  }

  @VisibleForTesting
  public String getCanonicalRequest(HttpUriRequest httpRequest, List<String> headers) {
    StringBuilder canonicalRequest = new StringBuilder();

    // METHOD
    canonicalRequest.append(nullCoalesce(httpRequest.getMethod()));
    canonicalRequest.append(SEPARATOR);

    // PATH
    URI uri = httpRequest.getURI();
    // Only a null URI or null path becomes "/"; an empty path string stays empty.
    final String path = uri != null ? nullCoalesce(uri.getPath(), "/") : "/";
    canonicalRequest.append(path);
    canonicalRequest.append(SEPARATOR);

    // QUERY
    final String query = uri != null ? nullCoalesce(uri.getRawQuery()) : "";
    canonicalRequest.append(query);
    canonicalRequest.append(SEPARATOR);

    // HEADERS
    canonicalRequest.append(getCanonicalHeaders(httpRequest, headers));
    canonicalRequest.append(SEPARATOR);

    // Only headers and URL are signed, not the body.

    return canonicalRequest.toString();
  }

  private String getCanonicalHeaders(
      HttpUriRequest httpRequest, List<String> headers) {
    // Names are trimmed and lowercased, and each is expanded into its lines. The per-name blocks
    // are then sorted, so the caller's list order does not matter. Example: ["X-Date", "Host"]
    // with Host: a.b and no X-Date gives "host:a.b", a newline, then "x-date:".
    return headers
        .stream()
        .map(String::trim)
        .map(String::toLowerCase)
        .map(s -> getCanonicalHeaderValues(s, httpRequest))
        .sorted()
        .collect(Collectors.joining(SEPARATOR));
  }

  private String getCanonicalHeaderValues(String canonicalName, HttpUriRequest httpRequest) {
    Header[] headers = httpRequest.getHeaders(canonicalName);
    // An absent header still contributes "name:", so adding it later changes the signed text.
    if (headers.length == 0) {
      return canonicalName + ":";
    }
    // Repeated headers give one line each, in the order the request holds them, without sorting
    // among themselves.
    return Arrays.stream(headers)
        .map(header -> getCanonicalHeaderValue(canonicalName, header))
        .collect(Collectors.joining(SEPARATOR));
  }

  private String getCanonicalHeaderValue(String canonicalName, Header header) {
    String value = nullCoalesce(header.getValue());
    return canonicalName + ":" + value;
  }

  private String nullCoalesce(String string) {
    return nullCoalesce(string, "");
  }

  private String nullCoalesce(String string, String valueWhenNull) {
    return string != null ? string : valueWhenNull;
  }
}
