// Stand-in for the host platform's stored certificate: a key pair under an alias, with an expiry date.
package com.torneno.security.ssl;

import java.util.Date;
import java.util.List;

public class CertificateData {
  public enum CertificateType { PORTAL_AUTH_PAIR }

  private final Long id;
  private final String alias;
  private final CertificateType certificateType;
  private final Date dateOfExpiration;
  private final byte[] serializedKey;
  private final List<byte[]> serializedCertificateChain;

  CertificateData(Long id, String alias, CertificateType certificateType, Date dateOfExpiration,
      byte[] serializedKey, List<byte[]> serializedCertificateChain) {
    this.id = id;
    this.alias = alias;
    this.certificateType = certificateType;
    this.dateOfExpiration = dateOfExpiration;
    this.serializedKey = serializedKey;
    this.serializedCertificateChain = serializedCertificateChain;
  }

  public Long getId() {
    return id;
  }

  public String getAlias() {
    return alias;
  }

  public CertificateType getCertificateType() {
    return certificateType;
  }

  public Date getDateOfExpiration() {
    return dateOfExpiration;
  }

  public byte[] getSerializedKey() {
    return serializedKey;
  }

  public List<byte[]> getSerializedCertificateChain() {
    return serializedCertificateChain;
  }
}
