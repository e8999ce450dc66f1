package fleet.dock.impl.network

import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** The trust manager of the JVM's certificate store (the `javax.net.ssl.trustStore` one when set). */
fun createTrustManager(): TrustManager {
  val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
  factory.init(null as java.security.KeyStore?)
  return factory.trustManagers.first { it is X509TrustManager }
}
