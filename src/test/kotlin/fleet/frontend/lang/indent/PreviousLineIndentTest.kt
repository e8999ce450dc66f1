package fleet.frontend.lang.indent

import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals

class PreviousLineIndentTest {
  private val text = Text.fromString("fun f() {\n    \tval x = 1\n\n")

  @Test
  fun takesTheIndentOfTheLineAboveTheOffset() {
    // the offset sits in the third (empty) line; the second line is indented by four spaces and a tab
    assertEquals("    \t", text.previousLineIndent(text.charCount - 1))
    assertEquals("    \t", previousLineIndent(text, text.charCount - 1))
  }

  @Test
  fun firstLineHasNoPreviousIndent() {
    assertEquals("", text.previousLineIndent(3))
  }
}
