/*
 * Lists the link relations used for portal URI templates and turns each one into a UriTemplateKey.
 * Every key is built from the constant's rel string and the QName of Type.DEFERRED. key() caches
 * the built key per constant, allKeys() caches the full array and hands out copies, and
 * deferredTypeName() caches the QName that all keys share.
 */
package com.torneno.publicportal.service.data;

import com.appian.uri.UriTemplateKey;
import com.torneno.core.expr.portable.Type;

import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

public enum PortalUriTemplateKey {

    START_PROCESS("x-portals-start-process"),
    START_PROCESS_4("x-portals-start-process-4"),
    FETCH_URL_KEYS("x-portals-url-keys"),
    DOWNLOAD("x-portals-document-download"),
    DISPLAY("x-portals-document-display"),
    UPLOAD("x-portals-document-upload"),
    UPLOAD_FINALIZE("x-portals-document-upload-finalize"),
    REMOTE_ID_TRANSLATOR("x-portals-remote-id-translator"),
    DOCUMENT_INFO("x-portals-remote-document-info"),
    EXPORT_GRID("x-portals-record-download-grid"),
    SUITE_BASE_URI("x-portals-suite-base-uri"),
    QUERY_RECORD("x-portals-record-query"),
    EXECUTE_CONNECTED_SYSTEM_PLUGIN("x-portals-connected-system-plugin");

    /**
     * Template parameter names. Three of these constants have the same value, "identifier", so
     * they are interchangeable strings.
     */
    public static final String PARAM_DOWNLOAD_IDENTIFIER = "identifier";
    public static final String PARAM_DOWNLOAD_VERSION = "version";
    public static final String PARAM_REMOTE_ID_TRANSLATOR_IDENTIFIER = "identifier";
    public static final String PARAM_PROPERTIES_IDENTIFIER = "identifier";
    public static final String PARAM_PLUGIN_ID = "pluginId";
    public static final String PARAM_PLUGIN_NAME = "pluginName";

    private final String rel;

    PortalUriTemplateKey(String rel) {
        this.rel = rel;
    }

    /**
     * Null until key() first runs. The null check and the assignment are not synchronized, so
     * concurrent first calls may each build a key, and the last write is kept.
     */
    private UriTemplateKey key;

    /**
     * Returns the cached key, or builds one from the deferred type name and this constant's rel
     * and stores it, so later calls return the same instance.
     */
    public UriTemplateKey key() {
        return Optional.ofNullable(key).orElseGet(() -> {
            key = UriTemplateKey.builder(deferredTypeName())
                    .setRel(rel)
                    .build();
            return key;
        });
    }

    private static UriTemplateKey[] keys;

    /**
     * On the first call, builds the array in declaration order, so index i holds
     * values()[i].key(). Each call returns a fresh copy, so writing into the returned array leaves
     * the cache untouched.
     */
    public static UriTemplateKey[] allKeys() {
        if (keys == null) {
            keys =
                    Stream.of(values())
                            .map(PortalUriTemplateKey::key)
                            .toArray(UriTemplateKey[]::new);
        }
        return Arrays.copyOf(keys, keys.length, UriTemplateKey[].class);
    }

    private static QName deferredTypeName;

    /**
     * Looks up Type.DEFERRED's QName once and reuses it for every key built afterwards.
     */
    private static QName deferredTypeName() {
        return Optional.ofNullable(deferredTypeName)
                .orElseGet(() -> {
                    deferredTypeName = Type.DEFERRED.getQName();
                    return deferredTypeName;
                });
    }
}
