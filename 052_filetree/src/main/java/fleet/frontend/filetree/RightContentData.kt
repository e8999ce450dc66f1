/*
 * Models right-side content as either a themed icon or text, each with an optional tooltip.
 */
package fleet.frontend.filetree

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.ThemeKey

sealed class RightContentData() {
  data class Icon(val iconKey: ThemeKey<String>, val tooltip: String?, val colorKey: ThemeKey<Color>? = null) : RightContentData()

  /**
   * Unlike Icon, text always has a color key, defaulting to dimmed.
   */
  data class Text(val value: String, val tooltip: String? = null, val colorKey: ThemeKey<Color> = ThemeKeys.textDimmed) : RightContentData()
}
