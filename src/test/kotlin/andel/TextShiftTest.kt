package andel

import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class TextShiftTest {
  @Test
  fun `shiftBackward from a line end stops at the last non-blank char`() {
    val text = Text.fromString("ab  \ncd")
    // offset 4 is the line break: the break and the two blanks are skipped
    assertEquals(1L, text.shiftBackward(4L) { it.isWhitespace() })
    // all blank up to the text start gives -1
    assertEquals(-1L, Text.fromString("   x").shiftBackward(2L) { it.isWhitespace() })
  }

  @Test
  fun `shiftForward skips blanks and breaks up to the next char or the text end`() {
    val text = Text.fromString("ab\n  \n  cd  ")
    assertEquals(8L, shiftForward(text, 2L) { it.isWhitespace() })
    assertEquals(text.charCount, text.shiftForward(10L) { it.isWhitespace() })
  }
}
