/*
 * Renders the details text shown with a checkbox: it looks up the dimmed text color from the
 * current theme and passes it to a separate builder closure that produces the annotated string. It
 * then shows that string as UI text with the multiline text and paragraph styles.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

// Details text under a checkbox, built with the theme's dimmed text color.
internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x5x1x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(checkboxWithDetails: ElnoviaContext) {
    // The color is read from the theme on each call, so the text follows whichever theme is
    // active.
    val textDimmed = checkboxWithDetails.getTheme()[ThemeKeys.textDimmed]
    val uiText = checkboxWithDetails.buildThemedAnnotatedString(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x5x1x1x1x1(textDimmed))
    checkboxWithDetails.UiText(
      text = uiText,
      style = TextStyleKeys.defaultMultiline,
      paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}
