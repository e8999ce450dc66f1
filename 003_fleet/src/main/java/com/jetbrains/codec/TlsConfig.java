/*
 * Supplies a host and a path string, plus an X509TrustManager that is null unless an
 * implementation overrides it.
 */
package com.jetbrains.codec;

import javax.net.ssl.X509TrustManager;

public interface TlsConfig {
  String getHost();

  String getPath();

  default X509TrustManager getTrustManager() {
    return null;
  }
}
