package fleet.api.workspace.document

import kotlin.test.Test
import kotlin.test.assertEquals

class MediaTypeTest {
  @Test
  fun `a dialect media type names its syntax`() {
    val compose = MediaType("text", "docker-compose", "yml")
    assertEquals("text/docker-compose+yml", compose.toString())
    assertEquals(MediaType("text", "yml"), compose.syntaxMediaType)
  }

  @Test
  fun `a media type without syntax is its own syntax`() {
    val json = MediaType("text", "json")
    assertEquals("text/json", json.presentation())
    assertEquals(json, json.syntaxMediaType)
  }
}
