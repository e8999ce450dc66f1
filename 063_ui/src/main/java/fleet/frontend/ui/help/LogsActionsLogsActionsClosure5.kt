/*
 * Works like the workspace logs handler, but asks the log collector service for the workspace
 * backend logs location and opens that directory with ShowInTerminal.
 */
package fleet.frontend.ui.help

import fleet.api.topology.WORKSPACE_ROUTE
import fleet.api.workspace.LOG_COLLECTOR_SERVICE_ID
import fleet.api.workspace.LogCollectorRemoteApiDescriptorImpl
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.rpc.client.proxy.requireServiceProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Propagate
import elnovia.model.performAction

internal object LogsActionsLogsActionsClosure5 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, ctx: ActionContext) : Propagate {
    scope.launch {
      // Only this call differs from the workspace logs handler: it returns the backend logs
      // location instead.
      val fileAddress = requireServiceProxy()
        .proxy(LogCollectorRemoteApiDescriptorImpl, WORKSPACE_ROUTE, LOG_COLLECTOR_SERVICE_ID)
        .workspaceBackendLogsLocation()
      // The context gets a single Directory entry for that location before ShowInTerminal runs on
      // it.
      performAction(ctx.put(FleetDataKeys.files, listOf(ContextFile(fileAddress, ContextFileType.Directory)), 0),
                    FleetActionIds.ShowInTerminal.id)
    }
    // STOP is returned before the remote call completes, so a failure in the launched coroutine is
    // not reported through this return value.
    return Propagate.STOP
  }
}
