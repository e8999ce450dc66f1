package fleet.plugins.dotnet.frontend.features.diagnostic

import fleet.api.FileAddress
import fleet.api.exists
import fleet.common.topology.Host
import fleet.common.waitForCurrentWorkspace
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.internal
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.ReSharperFromSourcesEntity
import fleet.plugins.dotnet.common.getBackendBinDir
import fleet.plugins.dotnet.frontend.DotnetPlugin
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.UniqueDataKey
import elnovia.model.buildAction

fun ContributionScope.setupDiagnosticActions() {
  actions(
    // Opens backend-log.xml from the backend bin directory, if it exists
    buildAction(ActionId("dotnet/open-backend-log-configuration"), "Configure ReSharper Logging\u2026") {
      allowSupervisor()
      val window = required(FleetDataKeys.window)
      val files = optional(FleetDataKeys.files)
      callback {
        coroutineScope.launch {
          // The host comes from the first selected file when one is given, otherwise from the
          // current workspace; it runs in a launched coroutine, so waiting for the workspace
          // happens off the callback.
          val hostId = getValue(files)?.firstOrNull()?.fileAddress?.hostId
                       ?: waitForCurrentWorkspace().workspaceHostId
          val host = Host.lookup(hostId)!!
          val backendPath = getBackendBinDir(host.fs).resolveChild("backend-log.xml")
          // If backend-log.xml is absent, nothing is opened and no message is shown.
          if (host.fs.fs.exists(backendPath)) {
            // Opens the file in the same window the action was invoked from.
            navigate(FileAddress(hostId, backendPath), null, ShowOpts(window = getValue(window)))
          }
        }
      }
    },
    Action(ActionId("dotnet/use-resharper-from-sources"),
      presentation = ActionPresentation("Enable ReSharper from Sources"),
      isEnabled = { _, defaultPresentation ->
        if (ReSharperFromSourcesEntity.all().any()) {
          ActionPresentation("Disable ReSharper from Sources")
        }
        else {
          // With no entity, the "Enable" presentation given above is shown.
          defaultPresentation
        }
      },
      submit = DiagnosticActionsSetupDiagnosticActionsClosure3).internal(),
    Action(ActionId("dotnet/dump-actions"),
      "ReSharper Dump Actions",
      perform = DiagnosticActionsSetupDiagnosticActionsClosure4).internal()
  )
  // Each provider is registered under one of the IDs declared below.
  gotoProviderFactory(GotoDotnetDumpActionsProviderID, GotoDotnetDumpActionsProvider)
  gotoProviderFactory(GotoDotnetSolutionsProviderID, GotoDotnetSolutionsProvider)
}

internal val GotoDotnetDumpActionsProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("dotnet-dump-actions")
internal val GotoDotnetSolutionsProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("dotnet-choose-solution")
internal val DotnetSolutionKey: UniqueDataKey<ActiveSolutionFileEntity> = UniqueDataKey("dotnet/solution")
/**
 * A getter, so findPluginScope runs again on every access.
 */
internal val myPluginScope: PluginScope get() = findPluginScope(DotnetPlugin)
