package andel.text

import andel.leadingWhitespace
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class TextLinePrevTest {
  @Test
  fun `the line before the first one is null, so walking up ends there`() {
    val view = Text.fromString("  a\n\tb\nc").view()
    val last = view.textLineAtOffset(8)
    assertEquals(listOf("c", "\tb", "  a"), generateSequence(last) { it.prev() }.map { it.toString() }.toList())
    assertNull(view.textLine(0).prev())
    assertEquals("", view.textLine(0).prev().leadingWhitespace())
    assertEquals("\t", last.prev().leadingWhitespace())
  }
}
