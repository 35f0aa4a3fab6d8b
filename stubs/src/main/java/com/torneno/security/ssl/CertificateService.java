// Stand-in for the host platform's certificate store: in memory, keys Java-serialized and not encrypted.
package com.torneno.security.ssl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class CertificateService {
  private final Map<Long, CertificateData> certificates = new LinkedHashMap<>();
  private final AtomicLong nextId = new AtomicLong(1);

  public synchronized CertificateData getByAlias(String alias) {
    return certificates.values().stream().filter(c -> c.getAlias().equals(alias)).findFirst().orElse(null);
  }

  public PrivateKey deserializeAndDecrypt(byte[] serializedKey) {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serializedKey))) {
      return (PrivateKey) in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw new IllegalArgumentException("Cannot read the private key", e);
    }
  }

  public synchronized void delete(Collection<Long> ids) {
    certificates.keySet().removeAll(ids);
  }

  public synchronized CertificateData saveCertificateData(PrivateKey privateKey, PublicKey publicKey,
      CertificateData.CertificateType type, String alias, int expiryDays) {
    certificates.values().removeIf(c -> c.getAlias().equals(alias));
    return store(nextId.getAndIncrement(), alias, type, privateKey, publicKey, expiryDays);
  }

  public synchronized CertificateData saveCertificateData(CertificateData data, PrivateKey privateKey,
      PublicKey publicKey, int expiryDays) {
    return store(data.getId(), data.getAlias(), data.getCertificateType(), privateKey, publicKey, expiryDays);
  }

  private CertificateData store(Long id, String alias, CertificateData.CertificateType type,
      PrivateKey privateKey, PublicKey publicKey, int expiryDays) {
    Date expiry = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(expiryDays));
    byte[] chainElement = Base64.getEncoder().encodeToString(serialize(publicKey)).getBytes(StandardCharsets.UTF_8);
    CertificateData data = new CertificateData(id, alias, type, expiry, serialize(privateKey), List.of(chainElement));
    certificates.put(id, data);
    return data;
  }

  private static byte[] serialize(Object object) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(object);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return bytes.toByteArray();
  }
}
