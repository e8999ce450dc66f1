/*
 * Builds the end-to-end TLS layer. x509Certificate makes a self-signed RSA certificate, tlsChannel
 * wraps a byte channel in TLS 1.3 using a Certificate's key store, and X509TrustManager turns a
 * predicate into the check applied to the peer's chain. The server requires a client certificate,
 * so each side presents one and judges the other's chain.
 */
package fleet.rpc.relay.end2end

import java.math.BigInteger
import java.nio.channels.ByteChannel
import java.security.KeyFactory
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.time.Duration
import java.time.Instant
import java.util.Date
import java.util.Locale
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import javax.security.auth.x500.X500Principal
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.cert.X509v3CertificateBuilder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.ContentSigner
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import tlschannel.ClientTlsChannel
import tlschannel.ServerTlsChannel

private const val KEY_ALIAS = "KEY_ALIAS"

internal fun x509Certificate(publicKey: fleet.rpc.relay.jwt.PublicKey, privateKey: fleet.rpc.relay.jwt.PrivateKey, subjectNameString: String): X509Certificate {
  val publicKeySpec = publicKey.keySpec()
  val privateKeySpec = privateKey.keySpec()
  // Both key specs must be RSA, or generatePublic and generatePrivate throw.
  val factory = KeyFactory.getInstance("RSA")
  val javaPublicKey = factory.generatePublic(publicKeySpec)
  val javaPrivateKey = factory.generatePrivate(privateKeySpec)

  val daysUntilExpired = 365
  val now = Instant.now()
  val notBefore = Date.from(now)
  val notAfter = Date.from(now.plus(Duration.ofDays(daysUntilExpired.toLong())))
  // Escaping '=' keeps the name inside a single CN value; for example, a=b becomes CN=a\=b.
  val subjectName = X500Name("CN=" + subjectNameString.replace("=", "\\="))
  val subjectPrincipal = X500Principal(subjectName.encoded)
  // The serial is the creation time in milliseconds, so certificates made in the same millisecond
  // get the same serial.
  val subjectSerial = BigInteger.valueOf(now.toEpochMilli())
  // Issuer and subject are the same name, and the certificate is signed below with the matching
  // private key, which makes it self-signed.
  val certificateBuilder = X509v3CertificateBuilder(
    X500Name.getInstance(subjectPrincipal.encoded),
    subjectSerial,
    notBefore,
    notAfter,
    Locale.ENGLISH,
    X500Name.getInstance(subjectPrincipal.encoded),
    SubjectPublicKeyInfo.getInstance(javaPublicKey.encoded)
  )
  val contentSigner: ContentSigner = JcaContentSignerBuilder("SHA512WithRSA")
    .build(javaPrivateKey)
  return JcaX509CertificateConverter()
    .setProvider(BouncyCastleProvider())
    .getCertificate(certificateBuilder.build(contentSigner))
  ?: error("Required value was null.")
}

internal fun tlsChannel(byteChannel: ByteChannel, server: Boolean, certificate: Certificate, trustManager: X509TrustManager): ByteChannel {
  val ctx = SSLContext.getInstance("TLSv1.3")
  val instance = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
  // This must be the password Certificate.create used for the key entry, or the key manager cannot
  // recover the key.
  instance.init(certificate.keyStore, certificate.keyPassword)
  val keyManagers: Array<KeyManager> = instance.keyManagers
  val managers = arrayOf<TrustManager>(trustManager)
  ctx.init(keyManagers, managers, null)

  return if (server) {
    ServerTlsChannel.newBuilder(byteChannel, ctx)
      .withEngineFactory { context ->
        context.createSSLEngine().also {
          // we want to check client certificate
          it.useClientMode = false
          // needClientAuth makes the handshake fail when the client sends no certificate, rather
          // than only asking for one.
          it.needClientAuth = true
        }
      }
      .build()
  }
  else {
    ClientTlsChannel.newBuilder(byteChannel, ctx).build()
  }
}


internal fun X509TrustManager(server: Boolean, trusted: (List<X509Certificate>) -> Boolean): X509TrustManager =
  object : X509TrustManager {
    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
      // A manager built for the client side fails here with IllegalStateException, which aborts
      // the handshake.
      check(server)
      if (!trusted(chain.asList())) throw CertificateException("Certificate chain is not trusted")
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
      check(!server)
      if (!trusted(chain.asList())) throw CertificateException("Certificate chain is not trusted")
    }

    // The empty list names no issuers, so acceptance depends only on the predicate.
    override fun getAcceptedIssuers(): Array<out X509Certificate> = emptyArray()
  }
