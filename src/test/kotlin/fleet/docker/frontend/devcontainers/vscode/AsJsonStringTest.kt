package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlin.test.Test
import kotlin.test.assertEquals

class AsJsonStringTest {
  @Test
  fun numbersAndObjectsBecomeStrings() {
    assertEquals(JsonPrimitive("3000"), asJsonString(JsonPrimitive(3000)))
    assertEquals(JsonPrimitive("""{"a":1}"""), asJsonString(buildJsonObject { put("a", 1) }))
  }
}
