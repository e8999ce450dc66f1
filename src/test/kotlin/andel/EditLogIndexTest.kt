package andel

import andel.operation.Operation
import andel.text.LineNumber
import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class EditLogIndexTest {
  @Test
  fun `an edit is found by its number even after older edits are dropped`() {
    val first = Operation.insertAt(0L, "a", 0L)
    val second = Operation.insertAt(1L, "b", 1L)
    val log = EditLog.empty().append(first).append(second).trimmedTo(1L)
    assertEquals(second, log[1L])
  }

  @Test
  fun `line length leaves the separator out and line numbers add up`() {
    val lines = Text.fromString("ab\r\ncde").view().textLines()
    assertEquals(2L, lines[0L].lengthL)
    assertEquals(3L, lines[1L].lengthL)
    assertEquals(LineNumber(3L), LineNumber(1L) + LineNumber(2L))
  }
}
