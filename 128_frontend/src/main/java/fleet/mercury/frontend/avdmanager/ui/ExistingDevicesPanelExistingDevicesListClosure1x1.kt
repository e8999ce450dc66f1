/*
 * Fills the device list's column when there are no existing devices. It shows an icon, a heading
 * and a hint, with fixed spacers between them. When the project setting allows it, a button starts
 * device creation in the captured coroutine scope. The secondary text colour is read by casting
 * the column to ReadScope, so the column passed in must also be one.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope
import fleet.frontend.icons.IconKeys
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.frontend.avdmanager.enableCreateNewAvd

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExistingDevicesPanelExistingDevicesListClosure1x1(
    private val entity: AvdManagerTabEntity,
    private val coroutineScope: CoroutineScope,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        with(column) {
            Icon(
                IconKeys.SimulationTypes.phoneVirtual,
            )

            Spacer(Modifier.height(20.dp))

            UiText("No Existing Devices", style = TextStyleKeys.header3SemiBold)

            // This second UiText argument is a theme colour, not a text style key like the
            // heading's.
            UiText("Create a new device or attach a physical device", (column as ReadScope).theme[ThemeKeys.textSecondary])

            Spacer(Modifier.height(12.dp))

            // Device creation is offered only when the setting is enabled for this project
            val enableCreateNewAvd = querySettingsKey(enableCreateNewAvd, entity.sharedProjectRootEntity.fileAddress)
            // The setting is read per project, keyed by the shared project root's file address, so
            // two projects can show different empty states.
            if (enableCreateNewAvd) {
                Button(text = "Create A New Device") {
                    // The click only launches the creation block for this entity in the captured
                    // scope and returns at once. Any failure surfaces in that scope, not in the
                    // click handler.
                    coroutineScope.launch(block = ExistingDevicesPanelExistingDevicesListClosure1x1x1x1(entity))
                }
            }
        }
    }
}
