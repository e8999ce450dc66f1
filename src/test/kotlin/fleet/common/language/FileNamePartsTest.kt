package fleet.common.language

import fleet.api.workspace.document.MediaType
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class FileNamePartsTest {
  @Test
  fun `extensions go from the longest to the shortest`() {
    val extensions = generateSequence(fileExtension("a.tar.gz"), String::nextFileExtension).toList()
    assertEquals(listOf("tar.gz", "gz"), extensions)
  }

  @Test
  fun `names without extension go from the longest to the shortest`() {
    val names = generateSequence(fileNameWithoutExtension("a.tar.gz")) { fileNameWithoutExtension(it) }.toList()
    assertEquals(listOf("a.tar", "a"), names)
  }

  @Test
  fun `a name without a dot has no extension`() {
    assertNull(fileExtension("Dockerfile"))
    assertNull(fileNameWithoutExtension("Dockerfile"))
  }

  @Test
  fun `a media type is shown as main type slash sub type`() {
    assertEquals("text/json", MediaType("text", "json").presentation())
  }
}
