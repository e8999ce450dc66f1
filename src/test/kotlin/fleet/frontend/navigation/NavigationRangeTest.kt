package fleet.frontend.navigation

import andel.text.Text
import andel.text.TextRange
import kotlin.test.Test
import kotlin.test.assertEquals

class NavigationRangeTest {
  @Test
  fun `code point columns become UTF-16 offsets on the line that now holds them`() {
    // The line "😀x" used to start at 3; it now starts at 5, and the emoji takes two chars.
    val text = Text.fromString("zzab\n\uD83D\uDE00x\n")
    val range = NavigationRange.OffsetsWithUTF16Correction(startOffset = 4, endOffset = 5, lineNumber = 1, lineStartOffset = 3)
    assertEquals(TextRange(7L, 8L), range.toTextRange(text))
  }

  @Test
  fun `offsets stay as stored when the line is gone`() {
    val range = NavigationRange.OffsetsWithUTF16Correction(startOffset = 4, endOffset = 5, lineNumber = 7, lineStartOffset = 3)
    assertEquals(TextRange(4L, 5L), range.toTextRange(Text.fromString("one line")))
  }

  @Test
  fun `columns past the line end stop at the next line start`() {
    val text = Text.fromString("ab\ncd")
    val range = NavigationRange.OffsetsWithUTF16Correction(startOffset = 1, endOffset = 9, lineNumber = 0, lineStartOffset = 0)
    assertEquals(TextRange(1L, 3L), range.toTextRange(text))
  }
}
