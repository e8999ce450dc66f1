package elnovia.ui.components.editor

import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import fleet.compose.theme.text.FontFamiliesByName
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.fontFamilyForName
import fleet.dock.desktop.fontFileOrMachineCopy
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class SoftWrapRowFitsDrawnTextTest {
  // Soft wraps break a line where its characters, as wide as paragraphMonospacedFontMetrics says, fill the width; the
  // editor draws the row in fontFamilyForName's font (the asset JetBrains Mono). That width came from the platform's
  // monospaced font, hinted to whole pixels (7 at 12 pt, the drawn glyphs 7.22): the row did not fit and wrapped again.
  @Test
  fun `a wrapped row fills the width it was wrapped at and no more, at sizes 10 to 20`() {
    val fonts = Files.createTempDirectory("fonts")
    FontFamiliesByName.fontPaths = setOf(fontFileOrMachineCopy(fonts.resolve("JetBrainsMono/JetBrainsMono-Regular.ttf")).toString())
    try {
      for (size in 10..20) {
        val spec = TextSpec(FontSpec("JetBrains Mono", size.sp))
        val wrap = LinesCache.FixedWidthSoftWrapBuilder(500f, paragraphMonospacedFontMetrics(spec).charWidth.value)
        val row = LinesCache.fromText(Text.fromString("x".repeat(200)), softWrapBuilder = wrap).nth(0).let { (it.to - it.from).toInt() }
        fun drawnRows(chars: Int) = Paragraph("x".repeat(chars), TextStyle(fontFamily = fontFamilyForName(spec.fontSpec.family), fontSize = size.sp),
                                              Constraints(maxWidth = 500), Density(1f), createFontFamilyResolver()).lineCount
        assertEquals(listOf(1, 2), listOf(drawnRows(row), drawnRows(row + 1)), "size $size, $row chars")
      }
    } finally {
      FontFamiliesByName.fontPaths = null
    }
  }
}
