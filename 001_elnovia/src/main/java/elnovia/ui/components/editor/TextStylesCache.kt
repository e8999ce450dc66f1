/*
 * Memoizes Compose text styles by spec and color, calling composeStyle only on a miss with the
 * rasterization settings fixed at construction.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.components.editor

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.TextStyle
import fleet.compose.theme.components.composeStyle
import fleet.compose.theme.text.TextSpec

class TextStylesCache(
  val fontRasterSettings: FontRasterizationSettings,
) {
  /**
   * Entries are never removed, so it keeps one style per distinct pair ever requested.
   */
  private val cache = mutableMapOf<CacheKey, TextStyle>()

  /**
   * Data-class equality lets equal spec and color pairs share one entry.
   */
  private data class CacheKey(
    val textSpec: TextSpec,
    val color: Color
  )

  // Builds the style once per spec and color pair, then reuses it.
  fun textStyle(textSpec: TextSpec, color: Color): TextStyle {
    return cache.getOrPut(CacheKey(textSpec, color)) {
        composeStyle(
          color = color,
          spec = textSpec,
          fontRasterizationSettings = fontRasterSettings,
        )
    }
  }
}
