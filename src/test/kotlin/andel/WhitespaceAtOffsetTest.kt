package andel

import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class WhitespaceAtOffsetTest {
  @Test
  fun `the spaces and tabs around an offset are counted up to the first other character`() {
    val view = Text.fromString("a \t b  \nc").view()
    assertEquals(2, leadingWhiteSpaceAtOffset(view, 3))
    assertEquals(1, trailingWhiteSpaceAtOffset(view, 3))
    assertEquals(0, trailingWhiteSpaceAtOffset(view, 7))
  }
}
