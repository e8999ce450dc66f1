package andel.editor

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class DocumentMetaWriteTest {
  private object NameKey : DocumentMetaKey<String>

  private fun MutableDocument.remember(name: String) {
    meta[NameKey] = name
  }

  @Test
  fun `a meta write through a mutable document is kept by the document`() {
    val document = SimpleDocumentState()
    assertNull(document.meta[NameKey])
    document.remember("kotlin")
    assertEquals("kotlin", document.meta[NameKey])
  }
}
