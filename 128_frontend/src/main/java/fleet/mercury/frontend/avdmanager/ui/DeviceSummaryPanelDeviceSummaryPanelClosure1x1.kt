/*
 * Row content that shows a title such as "Pixel 7 Details", built from the device's display name.
 * It uses the default list-item text color and the default semi-bold style.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.mercury.protocol.AndroidDeviceInfo
import elnovia.ElnoviaContext
import elnovia.ReadScope

internal class DeviceSummaryPanelDeviceSummaryPanelClosure1x1(
    private val device: AndroidDeviceInfo,
) : @Composable (RowScope) -> Unit {
    /**
     * Both casts throw if the row scope does not also implement ElnoviaContext and ReadScope.
     */
    @Composable override fun invoke(rowScope: RowScope) {
        (rowScope as ElnoviaContext).UiText(
            text = "${device.displayName} Details",
            color = (rowScope as ReadScope).theme.get(ThemeKeys.listItemTextDefault),
            style = TextStyleKeys.defaultSemiBold,
        )
    }
}
