package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.style.TextDecoration
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextSpec
import elnovia.model.Theme
import elnovia.model.ThemeKey

/**
 * The Compose text style of a theme text style (or of an explicit spec, which wins) in a color, with
 * the font features and decoration applied. Callers name the parts in several ways.
 */
@OptIn(ExperimentalTextApi::class)
fun composeStyle(
  color: Color = Color.Unspecified,
  key: ThemeKey<TextSpec>? = null,
  spec: TextSpec? = null,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  background: Color? = null,
  fontFeatures: Map<FontFeatureTag, Int> = emptyMap(),
  decoration: ElnoviaTextDecoration? = null,
  theme: Theme? = null,
  fontRasterizationSettings: FontRasterizationSettings? = null,
  textSpec: TextSpec? = null,
  font: TextSpec? = null,
  fleetTheme: Theme? = null,
  fillHighlightColor: Color? = null,
  rasterizationSettings: FontRasterizationSettings? = null,
  fontRasterSettings: FontRasterizationSettings? = null,
): TextStyle {
  val resolvedTheme = theme ?: fleetTheme ?: Theme.Empty
  val resolved = spec ?: textSpec ?: font ?: key?.let { resolvedTheme.getOrNull(it) } ?: TextSpec()
  val base = resolved.toTextStyle(color, paragraphStyle, background ?: fillHighlightColor)
  val features = fontFeatures.entries.joinToString(",") { (tag, value) -> "\"${tag.value}\" $value" }
  val textDecoration = when (decoration?.position) {
    ElnoviaTextDecoration.Position.UNDER -> TextDecoration.Underline
    ElnoviaTextDecoration.Position.THROUGH -> TextDecoration.LineThrough
    else -> null
  }
  return base.copy(
    fontFeatureSettings = features.ifEmpty { null },
    textDecoration = textDecoration,
  )
}
