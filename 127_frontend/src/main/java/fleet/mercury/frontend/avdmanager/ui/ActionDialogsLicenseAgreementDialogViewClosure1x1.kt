/*
 * Renders each license in the map as a semibold heading prefixed with an asterisk, followed by its
 * text as a multiline paragraph, both in the popup text color.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

internal class ActionDialogsLicenseAgreementDialogViewClosure1x1(
  private val licenses: Map<String, String>,
) : (ColumnScope) -> Unit {
  override fun invoke(listScope: ColumnScope) {
    // Entries appear in the map's iteration order, and an empty map renders nothing.
    for ((license, text) in licenses) {
      listScope.UiText("*${license}", listScope.theme[ThemeKeys.popupText], style = TextStyleKeys.defaultSemiBold)
      listScope.UiText(text, listScope.theme[ThemeKeys.popupText], paragraphStyle = ElnoviaParagraphStyle.multiline)
    }
  }
}
