package fleet.java.protocol

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class JvmSourceSetIdSerializerTest {
  @Test
  fun `a source set id is written as its plain string and read back`() {
    val text = Json.encodeToString(JvmSourceSetIdSerializer, JvmSourceSetId("app.main"))
    assertEquals("\"app.main\"", text)
    assertEquals(JvmSourceSetId("app.main"), Json.decodeFromString(JvmSourceSetIdSerializer, text))
  }
}
