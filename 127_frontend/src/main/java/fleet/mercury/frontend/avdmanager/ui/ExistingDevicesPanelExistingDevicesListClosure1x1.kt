/*
 * Renders the empty state of the existing-devices list as a column: a virtual-phone icon, a
 * heading, a hint in secondary color and spacers between them, each inside its own
 * enterScope/exitScope pair. A create button is added only when the enableCreateNewAvd setting is
 * true for the project root's file address. Pressing the button logs an analytics event and then
 * launches ExistingDevicesPanelExistingDevicesListClosure1x1x1x1 on the supplied coroutine scope,
 * so the handler returns without waiting for that work.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.log
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.frontend.avdmanager.enableCreateNewAvd
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.events.HandlerScope

internal class ExistingDevicesPanelExistingDevicesListClosure1x1(private val entity: AvdManagerTabEntity, private val coroutineScope: CoroutineScope) : (ColumnScope) -> Unit {
    override fun invoke(columnScope: ColumnScope) {
        val context = columnScope as ElnoviaContext
        elnovia.impl.Runtime.enterScope(context, 76)
        context.Icon(IconKeys.SimulationTypes.phoneVirtual)
        elnovia.impl.Runtime.exitScope(context)
        elnovia.impl.Runtime.enterScope(context, 77)
        context.Spacer(Modifier.height(20.dp))
        elnovia.impl.Runtime.exitScope(context)
        elnovia.impl.Runtime.enterScope(context, 78)
        context.UiText("No Existing Devices", textStyle = TextStyleKeys.header3SemiBold)
        elnovia.impl.Runtime.exitScope(context)
        elnovia.impl.Runtime.enterScope(context, 79)
        // The second argument is the text color, read from the theme through a ReadScope cast of
        // the column scope.
        context.UiText("Create a new device or attach a physical device", (columnScope as ReadScope).theme[ThemeKeys.textSecondary])
        elnovia.impl.Runtime.exitScope(context)
        elnovia.impl.Runtime.enterScope(context, 80)
        context.Spacer(Modifier.height(12.dp))
        elnovia.impl.Runtime.exitScope(context)
        // The setting is queried each time this content runs, so whether the button appears
        // follows the current value of the setting for this project.
        if (querySettingsKey(enableCreateNewAvd, entity.sharedProjectRootEntity.fileAddress)) {
            elnovia.impl.Runtime.enterScope(context, 81)
            // Logging runs before the launch, so the press is recorded even if the launched work
            // later fails.
            val createClick: HandlerScope.() -> Unit = {
                AvdReports.deviceListNewDeviceButtonPressed.log(true)
                coroutineScope.launch(block = ExistingDevicesPanelExistingDevicesListClosure1x1x1x1(entity))
            }
            // The values the handler captures, coroutineScope and entity, are passed with it to
            // Runtime.closure.
            context.Button(label = "Create A New Device", onAction = elnovia.impl.Runtime.closure(arrayOf<Any?>(coroutineScope, entity), createClick))
            elnovia.impl.Runtime.exitScope(context)
        }
    }
}
