package elnovia.ui.components.editor

import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.test.Test
import kotlin.test.assertEquals

class TextLayoutChunkEndTest {
  // The point of the end of a chunk that starts past offset 0 (a caret at the end of a sticky line) was asked of the
  // character past the chunk's text, which threw.
  @Test
  fun `the end of a chunk past the document start is at the chunk's right edge`() {
    val layout = TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr).measure("fun main()")
    val chunk = TextChunk(TextLayout(layout), "fun main()", 20, 30, true, false, emptyList(), DpOffset(5.dp, 0.dp), 2,
                          HighlightersForChunk(emptyList(), emptyList()), emptyList(), emptyList())
    assertEquals(DpOffset((layout.size.width + 5).dp, 0.dp), chunk.offsetToPoint(30, Density(1f)))
  }
}
