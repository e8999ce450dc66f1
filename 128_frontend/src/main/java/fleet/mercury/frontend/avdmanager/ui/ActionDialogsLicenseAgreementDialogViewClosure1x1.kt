/*
 * Draws each license as a semibold name with a leading asterisk, then its full text in multiline
 * paragraph style. Both lines use the theme's popup text colour, read by treating the column scope
 * as a ReadScope.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import elnovia.ReadScope

internal class ActionDialogsLicenseAgreementDialogViewClosure1x1(
    private val licenses: Map<String, String>
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        with(column) {
            // Entries appear in the map's iteration order, and an empty map draws nothing.
            licenses.forEach { (name, licenseText) ->
                UiText(
                    text = "*$name",
                    color = (column as ReadScope).theme[ThemeKeys.popupText],
                    style = TextStyleKeys.defaultSemiBold
                )

                UiText(
                    text = licenseText,
                    color = (column as ReadScope).theme[ThemeKeys.popupText],
                    paragraphStyle = ElnoviaParagraphStyle.multiline
                )
            }
        }
    }
}
