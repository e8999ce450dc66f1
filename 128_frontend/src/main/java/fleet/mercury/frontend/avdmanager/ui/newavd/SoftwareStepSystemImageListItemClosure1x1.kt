/*
 * Renders one system image as two lines of text in a column. The first line shows the release
 * name, and the second shows the API level, ABI list and target. Colours come from the theme, so
 * the column scope passed in must also be a ReadScope.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.mercury.protocol.avdmanager.AvdSystemImage

internal class SoftwareStepSystemImageListItemClosure1x1(
    private val systemImage: AvdSystemImage,
) : @Composable (ColumnScope) -> Unit {
    @Composable override operator fun `invoke`(columnScope: ColumnScope) {
        with(columnScope) {
            UiText(
                text = systemImage.releaseName,
                color = when {
                    // A remote image's name is drawn in the disabled colour. A local one uses the
                    // primary colour.
                    systemImage.remote -> (columnScope as ReadScope).theme[ThemeKeys.textDisabled]
                    else -> (columnScope as ReadScope).theme[ThemeKeys.textPrimary]
                },
            )
            // All three fields are joined with ", " and drawn in the secondary colour.
            UiText(
                text = "${systemImage.apiLevel}, ${systemImage.abiList}, ${systemImage.target}",
                color = (columnScope as ReadScope).theme[ThemeKeys.textSecondary]
            )
        }
    }
}
