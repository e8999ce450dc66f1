package fleet.plugins.markdown.frontend.language

import org.intellij.markdown.MarkdownElementTypes
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class MarkdownHeadersTest {
  @Test
  fun `atx and setext headers have their level, other types none`() {
    assertEquals(3, MarkdownElementTypes.ATX_3.headerLevel())
    assertEquals(2, MarkdownElementTypes.SETEXT_2.headerLevel())
    assertTrue(MarkdownElementTypes.ATX_6.isHeaderType)
    assertFalse(MarkdownElementTypes.PARAGRAPH.isHeaderType)
    assertNull(MarkdownElementTypes.PARAGRAPH.headerLevel())
  }
}
