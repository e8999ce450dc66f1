package fleet.mercury.frontend.util

import fleet.common.fs.findProjectRoots
import fleet.common.services.services
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.PluginScope
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.common.entities.XcodeWorkspaceEntity
import fleet.mercury.frontend.MercuryDataKeys
import fleet.mercury.protocol.XcodeProjectLoadingApi
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction

fun xcodeSelectProjectAction(): Action = showGotoProviderAction(
  ActionId("select-xcode-project"),
  "Load Xcode Project",
  listOf(XcodeSelectProjectGotoProviderFactory.ID),
  dataKeys = setOf(FleetDataKeys.editorEntity),
  customCodeProvider = { it },
)

val switchProjectActionId = ActionId("switch-xcode-project")

fun xcodeSelectProjectAction(pluginScope: PluginScope): Action =
  buildAction(switchProjectActionId, "Switch Xcode Project") {
    val targetXcodeWorkspace = required(MercuryDataKeys.targetXcodeProject)

    dynamic {
      val selectedProjectAddress = targetXcodeWorkspace.value
      val currentWorkspaceAddress = XcodeWorkspaceEntity.singleOrNull()?.path
      // With no project root for the selected address the action is left as it is, with no name or
      // callback set for this evaluation.
      val projectRoot = findProjectRoots(selectedProjectAddress, XCODE_CONFIGURATOR_ID).firstOrNull() ?: return@dynamic
      // Without the loading service for this root the action is hidden, since neither load nor
      // unload could be performed.
      val api = services(XcodeProjectLoadingApi, projectRoot).firstOrNull()?.api ?: run {
        setHidden(true)
        return@dynamic
      }
      // The already loaded project gets unloaded; otherwise the selected one is loaded in its place
      val (label, shouldUnload) = when (currentWorkspaceAddress) {
        selectedProjectAddress -> "Unload" to true
        null -> "Load" to false
        else -> "Switch" to false
      }
      setName("$label Xcode Project")
      // The label and the load/unload choice are fixed when the action is evaluated, and the
      // callback uses those captured values.
      callback {
        // The request runs on the plugin scope, so the callback returns without waiting for the
        // load or unload to finish.
        pluginScope.launch {
          val projectRootId = projectRoot.id
          if (shouldUnload) {
            api.unloadProject(projectRootId)
          } else {
            api.loadProject(projectRootId, selectedProjectAddress.path)
          }
        }
      }
    }
  }
