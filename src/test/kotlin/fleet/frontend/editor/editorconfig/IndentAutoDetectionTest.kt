package fleet.frontend.editor.editorconfig

import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class IndentAutoDetectionTest {
  @Test
  fun `steps of four spaces give a space indent of four`() {
    val text = Text.fromString("fun f() {\n    if (x) {\n        y()\n    }\n    z()\n}\n")
    assertEquals(GuessedIndent(4, IndentStyle.Space), IndentAutoDetection.guessIndent(text))
  }

  @Test
  fun `mostly tab indented lines give a tab indent`() {
    val text = Text.fromString("a\n\tb\n\tc\n\t\td\n\te\n")
    assertEquals(IndentStyle.Tab, IndentAutoDetection.guessIndent(text)?.indentStyle)
  }

  @Test
  fun `flat text gives no guess`() {
    assertNull(IndentAutoDetection.guessIndent(Text.fromString("a\nb\nc\n")))
  }
}
