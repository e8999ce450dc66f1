package fleet.compose.theme.text

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class AssetFontFamiliesTest {
  @Test
  fun filesAreGroupedByFamilyAndVariableFontsKeptApart() {
    val families = AssetFontFamilies.of(
      listOf(
        "/fonts/JetBrainsMono-Regular.ttf",
        "/fonts/JetBrainsMono-BoldItalic.ttf",
        "/fonts/Inter[wght].ttf",
        "/fonts/Inter-Italic[wght].ttf",
      )
    )
    assertEquals(setOf("JetBrainsMono"), families.standard.keys)
    assertEquals(listOf(false, true), families.variable.getValue("Inter").map { it.isItalic })
    assertTrue("Inter" !in families.standard)
  }
}
