/*
 * Renders the smart-mode status row of the control center. When smart mode can be enabled, it
 * shows a button for the ToggleSmartMode action, labelled from the workspace's current flag. It
 * adds an Open in Docker button when that option is available. Otherwise it shows an info icon and
 * a note that no smart backends can run.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.WorkspaceEntity
import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.components.primaryActionButton
import fleet.kernel.plugins.PluginScope

import elnovia.model.FleetActionIds

internal class SmartModeControlCenterStatusProviderRenderClosure1x1x2(
    private val canBeEnabled: Boolean,
    private val currentWorkspace: WorkspaceEntity,
    private val pluginScope: PluginScope
) : (RowScope.() -> Unit) {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      if (canBeEnabled) {
        // Both branches fire the same action id and hide the shortcut. Only the label and the
        // styling differ, and the primary style is used when smart mode is off, offering Enable.
        if (currentWorkspace.smartModeEnabled)
          actionButton(FleetActionIds.ToggleSmartMode.id, "Disable", showShortcut = false)
        else
          primaryActionButton(FleetActionIds.ToggleSmartMode.id, "Enable", showShortcut = false)

        if (aiSmartModeInDockerAvailable()) {
          // The 8 dp spacer is added only together with the Docker button, so the toggle has no
          // trailing gap when that button is absent.
          Spacer(modifier = Modifier.size(8.dp))
          // The click handler is a closure object given the plugin scope rather than the
          // workspace.
          Button(
            text = "Open in Docker",
            onClick = SmartModeControlCenterStatusProviderRenderClosure1x1x2x1(pluginScope),
          )
        }
      } else {
        Icon(key = IconKeys.info)
        Spacer(Modifier.width(4.dp))
        UiText(
          value = "No smart backends to run",
          style = TextStyleKeys.small,
        )
      }
    }
  }
}
