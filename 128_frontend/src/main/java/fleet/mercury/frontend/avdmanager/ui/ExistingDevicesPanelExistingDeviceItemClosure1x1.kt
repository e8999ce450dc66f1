/*
 * Draws the leading part of an existing-device row: the device's icon, then its display name
 * followed by the serial in a dimmed span when a serial is present. Both theme lookups cast the
 * received RowScope to ReadScope, so the caller must pass a row that is also a ReadScope.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.mercury.protocol.AndroidDeviceInfo

internal class ExistingDevicesPanelExistingDeviceItemClosure1x1(
    private val androidDeviceInfo: AndroidDeviceInfo,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        with(row) {
            Icon(
                androidDeviceInfo.icon,
            )

            UiText(
                buildAnnotatedString {
                    append(androidDeviceInfo.displayName)
                    // With no serial only the name is shown, so "Pixel" and serial "emulator-5554"
                    // gives "Pixel (emulator-5554)", with the suffix at 70% of the default list
                    // text alpha.
                    androidDeviceInfo.serial?.let {
                        withStyle(SpanStyle(color = (row as ReadScope).theme[ThemeKeys.listItemTextDefault].copy(alpha = 0.7f))) {
                            append(" (${it})")
                        }
                    }
                },
                spec = (row as ReadScope).theme[TextStyleKeys.default],
            )
        }
    }
}
