/*
 * Row content for the smart mode enable controls. When canBeEnabled, it shows a single toggle
 * button bound to the same action: plain Disable if smart mode is already on, primary Enable if it
 * is off. An Open in Docker button appears only when the availability check passes. Otherwise, an
 * info note says there are no smart backends.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable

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
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.ai.AiFrontendDataKeys
import fleet.common.fs.SharedWorkspaceRootEntity

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.performAction

internal class SmartModeControlCenterStatusProviderRenderClosure1x1x2(
  private val canBeEnabled: Boolean,
  private val currentWorkspace: WorkspaceEntity,
  private val pluginScope: PluginScope,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The row is cast to ElnoviaContext to reach actionContext and the action buttons, so the cast
    // fails if the RowScope passed in is not also an ElnoviaContext.
    with(row as ElnoviaContext) {
      if (canBeEnabled) {
        if (currentWorkspace.smartModeEnabled) {
          actionButton(
            FleetActionIds.ToggleSmartMode.id,
            "Disable",
            showShortcut = false
          )
        }
        else {
          primaryActionButton(
            FleetActionIds.ToggleSmartMode.id,
            "Enable",
            showShortcut = false
          )
        }

        if (aiSmartModeInDockerAvailable()) {
          Spacer(Modifier.size(8.dp))
          Button(text = "Open in Docker") {
            pluginScope.launch {
              // singleOrNull yields null for zero or several workspace roots, and in either case
              // the launch ends silently without opening anything.
              val projectDir = SharedWorkspaceRootEntity.all().singleOrNull()?.dirAddress ?: return@launch
              performAction(
                actionContext.put(AiFrontendDataKeys.workspaceInDockerProjectDir, projectDir),
                AiFrontendActionIds.workspaceInDocker.id
              )
              // Cancel runs only after the Docker action has been performed with the project
              // directory in its context.
              performAction(actionContext, CommonTrigger.Cancel)
            }
          }
        }
      }
      else {
        Icon(IconKeys.info)
        Spacer(Modifier.width(4.dp))
        UiText("No smart backends to run", style = TextStyleKeys.small)
      }
    }
  }
}
