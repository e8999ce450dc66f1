package fleet.rpc.relay.jwt

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class JWSTest {
  private val claims = JsonObject(mapOf("sub" to JsonPrimitive("session")))

  @Test
  fun `a token verifies only under its signer's key and only untouched`() {
    val signer = generateKeyPair()
    val other = generateKeyPair()
    val token = JWS.sign(claims, signer)
    assertTrue(token.verify(signer.public))
    assertFalse(token.verify(other.public))
    val parts = token.value.split('.')
    val forged = JWS(parts[0] + "." + base64Url("""{"sub":"admin"}""".toByteArray()) + "." + parts[2])
    assertFalse(forged.verify(signer.public))
    assertEquals(claims, token.payload)
  }
}
