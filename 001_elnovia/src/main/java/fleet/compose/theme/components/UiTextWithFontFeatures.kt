package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * [UiText] in the text style [style] with the OpenType [fontFeatures] switched on besides the
 * style's own, for example tabular figures for numbers that change while shown.
 */
@Composable
@JvmName("UiTextWithFontFeatures")
fun ElnoviaContext.UiText(
  text: String,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  fontFeatures: Map<FontFeatureTag, Int>,
) {
  val spec = getTheme()[style]
  UiText(text, color, style, modifier, textSpec = spec.copy(fontFeatures = spec.fontFeatures + fontFeatures))
}

/** [UiText] with [fontFeatures] in a layout scope or any other: the text reads only the theme, so any context draws it alike. */
@Composable
@JvmName("UiTextInScopeWithFontFeatures")
fun Any.UiText(
  text: String,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  style: ThemeKey<TextSpec> = TextStyleKeys.default,
  modifier: Modifier = Modifier,
  fontFeatures: Map<FontFeatureTag, Int>,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).UiText(text, color, style, modifier, fontFeatures)
