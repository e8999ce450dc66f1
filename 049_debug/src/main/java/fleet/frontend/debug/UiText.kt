package fleet.frontend.debug

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import elnovia.model.ThemeKey

/** Text in the style [fontStyle], laid out by [itemConstraints] (one line, or wrapped over several). */
@Composable
internal fun Any.UiText(text: String, fontStyle: ThemeKey<TextSpec>, itemConstraints: ElnoviaParagraphStyle) {
  UiText(text, fontStyle = fontStyle, paragraphStyle = itemConstraints)
}
