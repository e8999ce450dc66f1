/*
 * Handles an action by asking the workspace's log collector service over RPC for the workspace
 * logs location, then runs the ShowInTerminal action on that location.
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

internal object LogsActionsLogsActionsClosure4 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, ctx: ActionContext) : Propagate {
    scope.launch {
      // The proxy is built for the workspace route and the log collector service id, and the call
      // suspends inside the launched coroutine.
      val fileAddress = requireServiceProxy()
        .proxy(LogCollectorRemoteApiDescriptorImpl, WORKSPACE_ROUTE, LOG_COLLECTOR_SERVICE_ID)
        .workspaceLogsLocation()
      // The location is placed in the context's files as one Directory entry, which ShowInTerminal
      // then receives.
      performAction(ctx.put(FleetDataKeys.files, listOf(ContextFile(fileAddress, ContextFileType.Directory)), 0),
                    FleetActionIds.ShowInTerminal.id)
    }
    // STOP is returned at once, without waiting for the launched lookup to finish.
    return Propagate.STOP
  }
}
