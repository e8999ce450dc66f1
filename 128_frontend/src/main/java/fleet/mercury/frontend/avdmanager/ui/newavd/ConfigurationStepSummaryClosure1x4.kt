/*
 * Draws one summary row for a system image: a run icon, then a column with the release name in the
 * default text color and the API level, ABI list and target below it in the secondary text color.
 * The instance is itself the row content function.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.frontend.icons.IconKeys
import fleet.mercury.protocol.avdmanager.AvdSystemImage

// Summary row for the chosen system image: icon followed by a column of its details.
internal class ConfigurationStepSummaryClosure1x4(
    val systemImage: AvdSystemImage,
) : @Composable (RowScope) -> Unit {
    /**
     * The casts of the row to ElnoviaContext and ReadScope throw ClassCastException unless the
     * scope implements both.
     */
    @Composable override fun invoke(row: RowScope) {
        (row as ElnoviaContext).Icon(IconKeys.Plugins.Mercury.runAndroid)
        (row as ElnoviaContext).Column {
            UiText(systemImage.releaseName)
            UiText(systemImage.apiLevelString, (row as ReadScope).theme[ThemeKeys.textSecondary])
            UiText(systemImage.abiList, (row as ReadScope).theme[ThemeKeys.textSecondary])
            UiText(systemImage.target, (row as ReadScope).theme[ThemeKeys.textSecondary])
        }
    }
}
