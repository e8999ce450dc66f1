/*
 * Opens requested files in the current workspace and logs how they were opened.
 * openFilesInWorkspace turns each file into an optional pair of request type and tab concurrently,
 * logs at most one lifecycle event, and returns the tabs that are not null.
 */
package fleet.frontend.workspace

import fleet.api.FileAddress
import fleet.common.log
import fleet.common.waitForCurrentWorkspace
import fleet.common.workspaceId
import fleet.common.workspaceRootService
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.fus.ShipLifecycleReports
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.ViewEntity
import fleet.tracing.spannedScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal val logger: KLogger by lazy { KLoggers.logger {} }

suspend fun openOrCreateFilesFromRequest(
  localWorkspaceParams: LocalWorkspaceParams?
) {
  // Without a request there is nothing to open.
  if (localWorkspaceParams == null) return
  spannedScope("openOrCreateFilesFromRequest", body = OpenFilesInLocalWorkspaceOpenOrCreateFilesFromRequestClosure2(localWorkspaceParams))
}

suspend fun openFilesInWorkspace(filesAndPositions: List<Pair<FileAddress, NavigationCaretPosition?>> = emptyList()): List<ViewEntity<*>> = coroutineScope {
  // These tasks start before the workspace wait below, so the per-file work overlaps that wait.
  val openRequestTypesToTabsDeferred = filesAndPositions.map { (file, position) ->
    async(block = OpenFilesInLocalWorkspaceOpenFilesInWorkspaceOpenRequestTypesToTabsDeferredClosure2x1x1(file, position))
  }

  val workspaceId = waitForCurrentWorkspace().workspaceId

  // Null results are dropped before unzipping, so empty input yields two empty lists and no event
  // is logged.
  val (openRequestTypes, tabs) = openRequestTypesToTabsDeferred.awaitAll().filterNotNull().unzip()
  // Only one event is logged and FOLDER wins over FILE: one folder plus three files logs FOLDER.
  if (openRequestTypes.contains(ShipLifecycleReports.OpenRequestType.FOLDER)) {
    log(ShipLifecycleReports.OpenRequestEvent, workspaceId.uid.id, ShipLifecycleReports.OpenRequestType.FOLDER)
  }
  else if (openRequestTypes.contains(ShipLifecycleReports.OpenRequestType.FILE)) {
    log(ShipLifecycleReports.OpenRequestEvent, workspaceId.uid.id, ShipLifecycleReports.OpenRequestType.FILE)
  }
  // A kept pair may still carry a null tab.
  tabs.filterNotNull()
}

suspend fun removeWorkspaceRoot(fileAddress: FileAddress) {
  // This does nothing when no root service is available.
  workspaceRootService()?.removeWorkspaceRoot(fileAddress)
}
