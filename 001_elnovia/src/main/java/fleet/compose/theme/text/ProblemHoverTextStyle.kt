package fleet.compose.theme.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import fleet.compose.theme.components.toTextStyle
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

/**
 * The text of problem and hover popups: the theme's default text spec in its primary text colour, as a span style
 * that callers merge with their own spans.
 */
@Composable
fun problemHoverTextStyle(): SpanStyle {
  val theme = getTheme()
  return theme.textSpec(TextStyleKeys.default)
    .toTextStyle(theme[ThemeKeys.textPrimary], ElnoviaParagraphStyle.oneLine)
    .toSpanStyle()
}
