package andel

import andel.text.LineColumnPosition
import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class TextLinesTest {
  @Test
  fun `offsets at line ends map to lines and columns with LF`() {
    val lines = Text.fromString("ab\ncd\n").view().textLines()
    assertEquals(3, lines.size)
    assertEquals(LineColumnPosition(0, 2), lines.offsetToColumnPosition(2L))
    assertEquals(LineColumnPosition(1, 0), lines.offsetToColumnPosition(3L))
    assertEquals(LineColumnPosition(2, 0), lines.offsetToColumnPosition(6L))
    assertEquals(5L, lines.columnPositionToOffset(LineColumnPosition(1, 2)))
  }

  @Test
  fun `a CRLF line ends before its separator and the next line starts after it`() {
    val view = Text.fromString("ab\r\ncd").view()
    val first = view.textLine(0)
    assertEquals(0L, first.fromChar)
    assertEquals(2L, first.toChar)
    assertEquals("ab", first.toString())
    assertEquals(1L, view.textLineAtOffset(4).lineNumber)
    assertEquals(0L, view.textLineAtOffset(3).lineNumber)
    assertEquals(LineColumnPosition(0, 2), view.textLines().offsetToColumnPosition(3L))
    assertEquals(LineColumnPosition(1, 2), view.textLines().offsetToColumnPosition(6L))
  }
}
