/*
 * Builds the panel's header text in default list-text color with the semibold style.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.mercury.protocol.AndroidDeviceInfo

internal class DeviceSummaryPanelDeviceSummaryPanelClosure1x1(private val device: AndroidDeviceInfo) : (RowScope) -> Unit {
  override fun invoke(scope: RowScope) {
    // A display name of "Emulator" gives "Emulator Details".
    scope.UiText(
      device.displayName + " Details",
      scope.theme[ThemeKeys.listItemTextDefault],
      TextStyleKeys.defaultSemiBold,
    )
  }
}
