// Stand-in for the AI platform's JWT reader: decodes the payload's expiry, no signature check.
package ai.grazie.utils.jwt

import ai.grazie.utils.mpp.time.Timestamp
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.util.Base64

class JWTToken(val token: String) {
  private val payload by lazy {
    val part = token.split('.').getOrNull(1) ?: return@lazy null
    runCatching { Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(part))).jsonObject }.getOrNull()
  }

  /** When the token expires; the epoch when it says nothing, so it counts as expired. */
  val expiration: Timestamp
    get() = payload?.get("exp")?.jsonPrimitive?.longOrNull?.let { Timestamp(it * 1000) } ?: Timestamp.epoch()
}
