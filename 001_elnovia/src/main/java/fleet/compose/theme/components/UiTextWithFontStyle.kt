package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import elnovia.model.ThemeKey

/** [UiText] whose text style is named [fontStyle]. */
@Composable
@JvmName("UiTextWithFontStyle")
fun Any.UiText(
  text: AnnotatedString,
  fontStyle: ThemeKey<TextSpec>,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  modifier: Modifier = Modifier,
) {
  UiText(text, color = color, style = fontStyle, modifier = modifier, paragraphStyle = paragraphStyle)
}

/** [UiText] of a plain string whose text style is named [fontStyle]. */
@Composable
@JvmName("UiTextStringWithFontStyle")
fun Any.UiText(
  text: String,
  fontStyle: ThemeKey<TextSpec>,
  paragraphStyle: ElnoviaParagraphStyle = ElnoviaParagraphStyle.oneLine,
  color: Color = getTheme()[ThemeKeys.textPrimary],
  modifier: Modifier = Modifier,
) {
  UiText(AnnotatedString(text), fontStyle, paragraphStyle, color, modifier)
}
