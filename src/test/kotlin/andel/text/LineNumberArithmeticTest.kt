package andel.text

import andel.editor.SimpleDocumentState
import andel.editor.deleteRanges
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class LineNumberArithmeticTest {
  @Test
  fun `line numbers compare and subtract by their number`() {
    assertTrue(3.line > 0.line)
    assertEquals(2.line, 3.line - 1.line)
    assertEquals(4L, 5.line - 1)
  }

  @Test
  fun `a set of ranges is deleted in one edit whatever its order`() {
    val document = SimpleDocumentState(Text.fromString("abcdefgh"))
    document.deleteRanges(setOf(TextRange(5L, 7L), TextRange(0L, 2L)))
    assertEquals("cdeh", document.text.view().string())
  }
}
