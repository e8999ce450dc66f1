package fleet.rpc.relay.jwt

import java.security.Signature
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/** A JSON Web Signature in compact form: `header.payload.signature`, each part base64url. */
@Serializable
@JvmInline
value class JWS(val value: String) {
  override fun toString(): String = value

  /** The signed claims; they are trusted only after [verify]. */
  val payload: JsonObject
    get() = Json.parseToJsonElement(String(base64UrlDecode(value.split('.')[1]), Charsets.UTF_8)).jsonObject

  /** True when the signature is an RS256 signature of the header and payload by [publicKey]. */
  fun verify(publicKey: PublicKey): Boolean {
    val parts = value.split('.')
    if (parts.size != 3) return false
    return runCatching {
      Signature.getInstance("SHA256withRSA").run {
        initVerify(publicKey.toJavaKey())
        update("${parts[0]}.${parts[1]}".toByteArray(Charsets.US_ASCII))
        verify(base64UrlDecode(parts[2]))
      }
    }.getOrDefault(false)
  }

  companion object {
    /** Signs [claims] with RS256; the header carries the signer's public key. */
    fun sign(claims: JsonObject, keyPair: KeyPair): JWS {
      val jwk = keyPair.public.jwk()
      val header = JsonObject(mapOf(
        "alg" to JsonPrimitive("RS256"),
        "jwk" to Json.encodeToJsonElement(JWK.serializer(), jwk),
      ))
      val signingInput = base64Url(header.toString().toByteArray(Charsets.UTF_8)) + "." + base64Url(claims.toString().toByteArray(Charsets.UTF_8))
      val signature = Signature.getInstance("SHA256withRSA").run {
        initSign(keyPair.private.key())
        update(signingInput.toByteArray(Charsets.US_ASCII))
        sign()
      }
      return JWS(signingInput + "." + base64Url(signature))
    }
  }
}
