/*
 * Draws one summary row for a device definition: an icon, then a column with the display name in
 * the default text color and the remaining details below it in the secondary text color. The
 * instance is itself the row content function.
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
import fleet.mercury.protocol.avdmanager.AvdDefinition

// Summary row for the chosen device: icon followed by a column of its details.
internal class ConfigurationStepSummaryClosure1x2(
    val definition: AvdDefinition,
) : @Composable (RowScope) -> Unit {
    /**
     * The row scope must also be an ElnoviaContext and a ReadScope, or these casts throw
     * ClassCastException.
     */
    @Composable override fun invoke(row: RowScope) {
        (row as ElnoviaContext).Icon(IconKeys.SimulationTypes.phoneVirtual)
        (row as ElnoviaContext).Column {
            UiText(definition.displayName)
            // The Play Store line appears only when the flag is true, so the column has four or
            // five lines.
            if (definition.playStore) {
                UiText("Play Store", (row as ReadScope).theme[ThemeKeys.textSecondary])
            }
            UiText(definition.size, (row as ReadScope).theme[ThemeKeys.textSecondary])
            UiText(definition.resolution, (row as ReadScope).theme[ThemeKeys.textSecondary])
            UiText(definition.density, (row as ReadScope).theme[ThemeKeys.textSecondary])
        }
    }
}
