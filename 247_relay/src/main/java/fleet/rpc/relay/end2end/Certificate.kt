/*
 * Pairs a certificate with a new in-memory JKS key store that holds its private key under a random
 * password, the pair that tlsChannel gives to its key manager factory.
 */
package fleet.rpc.relay.end2end

import fleet.rpc.relay.jwt.PrivateKey
import fleet.util.UID
import java.security.KeyStore
import java.security.cert.X509Certificate

class Certificate(val certificate: X509Certificate, val keyPassword: CharArray, val keyStore: KeyStore) {
  companion object {
    fun create(certificate: X509Certificate, key: PrivateKey): Certificate {
      val chain = arrayOf(certificate)
      val keyPassword = UID.random().toString().toCharArray()
      val keystore = KeyStore.getInstance("jks")
      // Loading with null sets up an empty store, which setKeyEntry needs.
      keystore.load(null, null)
      keystore.setKeyEntry("KEY_ALIAS", key.key(), keyPassword, chain)
      return Certificate(certificate, keyPassword, keystore)
    }
  }
}
