package fleet.api.workspace.document

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class MediaTypeParseTest {
  @Test
  fun `a media type string parses back to the media type it was written from`() {
    val compose = MediaType("text", "docker-compose", "yml")
    assertEquals(compose, MediaType.get(compose.toString()))
  }

  @Test
  fun `a string without a main and a sub type is no media type`() {
    assertNull(MediaType.get("text"))
    assertNull(MediaType.get("text/"))
  }
}
