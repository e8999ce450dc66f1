/*
 * Draws the top of the existing-devices panel. A full-width row shows the title "Android Devices"
 * and, when the project setting permits it, a "New Device" button. Pressing the button starts a
 * coroutine in the held scope, and its body is an object built from the tab entity.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.buildAnnotatedString

import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.frontend.avdmanager.enableCreateNewAvd

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext

internal class ExistingDevicesPanelExistingDevicesPanelClosure1x2(private val entity: AvdManagerTabEntity,
                                                                  private val coroutineScope: CoroutineScope) : @Composable (RowScope, ItemCellColors) -> Unit {
    /**
     * Header row of the panel; the RowScope must also be a ElnoviaContext or the cast fails. The
     * ItemCellColors argument is not used.
     */
    @Composable override operator fun invoke(p0: RowScope, p1: ItemCellColors): Unit = with(p0 as ElnoviaContext) {
        // SpaceBetween sends the title and the button to opposite ends. If the button is hidden,
        // the title alone sits at the start.
        Row(Modifier.fillMaxWidth(),
            Arrangement.SpaceBetween,
            Alignment.CenterVertically) {
            // The cast is repeated because, inside Row's lambda, this is the Row's own scope
            // rather than p0.
            with(this as ElnoviaContext) {
                UiText(buildAnnotatedString {
                    append("Android Devices")
                }, style = TextStyleKeys.DefaultSemiBold)
            }
            // The "New Device" button is only offered when creating new AVDs is enabled in the project settings
            if (querySettingsKey(enableCreateNewAvd, entity.sharedProjectRootEntity.fileAddress)) {
                with(this as ElnoviaContext) {
                    Button(text = "New Device") {
                        // The launched job is not stored, so it runs until it finishes or until
                        // coroutineScope is cancelled.
                        coroutineScope.launch(block = ExistingDevicesPanelExistingDevicesPanelClosure1x2x1x2x1(entity))
                    }
                }
            }
        }
    }
}
