/*
 * Supplies the centered width label inside the device outline as a composable function object over
 * BoxScope. It uses the resolution given at construction, shown unscaled in dp. The theme colour
 * is read by casting the box scope to ReadScope.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.mercury.protocol.Resolution

/**
 * Centered label showing the device width in dp.
 */
internal class DeviceSummaryPanelDeviceOutlineClosure1x2x1(private val resolutionDp: Resolution) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        with(scope) {
            // The scope passed in must also be a ReadScope, or the cast throws ClassCastException.
            UiText("${resolutionDp.width}dp", modifier = Modifier.align(Alignment.Center), color = (scope as ReadScope).theme[ThemeKeys.ListItemTextSecondary])
        }
    }
}
