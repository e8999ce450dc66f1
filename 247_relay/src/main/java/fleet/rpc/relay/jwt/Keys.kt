package fleet.rpc.relay.jwt

import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.RSAPrivateKeySpec
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import kotlinx.serialization.Serializable

internal fun base64Url(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

internal fun base64UrlDecode(text: String): ByteArray = Base64.getUrlDecoder().decode(text)

// Unsigned big-endian bytes of a key number, as JWK writes them (no leading zero byte).
private fun BigInteger.unsignedBytes(): ByteArray {
  val bytes = toByteArray()
  return if (bytes.size > 1 && bytes[0] == 0.toByte()) bytes.copyOfRange(1, bytes.size) else bytes
}

private fun BigInteger.base64Url(): String = base64Url(unsignedBytes())

private fun String.toBigInteger(): BigInteger = BigInteger(1, base64UrlDecode(this))

/** The SHA-256 thumbprint of a JSON Web Key (RFC 7638), base64url without padding. */
@Serializable
@JvmInline
value class JWKThumbprint(val value: String) {
  override fun toString(): String = value
}

/** An RSA public JSON Web Key: modulus [n] and exponent [e], base64url. */
@Serializable
data class JWK(val kty: String, val n: String, val e: String) {
  /** RFC 7638: the hash of the required members in lexical order, with no white space. */
  val thumbprint: JWKThumbprint
    get() {
      val canonical = """{"e":"$e","kty":"$kty","n":"$n"}"""
      return JWKThumbprint(base64Url(MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray(Charsets.UTF_8))))
    }
}

/** An RSA public key: modulus and public exponent, base64url. */
@Serializable
data class PublicKey(val n: String, val e: String) {
  fun keySpec(): RSAPublicKeySpec = RSAPublicKeySpec(n.toBigInteger(), e.toBigInteger())

  fun jwk(): JWK = JWK("RSA", n, e)

  fun thumbprint(): JWKThumbprint = jwk().thumbprint

  fun toJavaKey(): java.security.PublicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec())
}

/** An RSA private key: modulus and private exponent, base64url. */
@Serializable
data class PrivateKey(val n: String, val d: String) {
  fun keySpec(): RSAPrivateKeySpec = RSAPrivateKeySpec(n.toBigInteger(), d.toBigInteger())

  fun key(): java.security.PrivateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec())
}

@Serializable
data class KeyPair(val public: PublicKey, val private: PrivateKey)

/** A new 2048-bit RSA key pair. */
fun generateKeyPair(): KeyPair {
  val generator = KeyPairGenerator.getInstance("RSA")
  generator.initialize(2048)
  val pair = generator.generateKeyPair()
  val public = pair.public as RSAPublicKey
  val private = pair.private as RSAPrivateKey
  return KeyPair(
    PublicKey(public.modulus.base64Url(), public.publicExponent.base64Url()),
    PrivateKey(private.modulus.base64Url(), private.privateExponent.base64Url()),
  )
}
