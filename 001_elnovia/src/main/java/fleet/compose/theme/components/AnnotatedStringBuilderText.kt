@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.FontRasterizationSettings
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import elnovia.model.Theme
import elnovia.model.ThemeKey

/**
 * Appends [text] in the text style [style] of [theme] and in [color] (the theme's primary text color
 * when null). A span holds no rasterization: the text that draws the string sets it, so
 * [fontRasterizationSettings] does not change what is appended.
 */
fun AnnotatedString.Builder.text(
  text: String,
  style: ThemeKey<TextSpec>? = null,
  theme: Theme,
  fontRasterizationSettings: FontRasterizationSettings? = null,
  color: Color? = null,
) {
  ThemedAnnotatedStringBuilder(theme, this).text(text, style = style, color = color ?: theme.getOrNull(ThemeKeys.textPrimary))
}
