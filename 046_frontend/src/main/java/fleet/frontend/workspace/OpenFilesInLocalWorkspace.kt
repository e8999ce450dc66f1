/*
 * Opens files for a local workspace. openOrCreateFilesFromRequest passes the file request from the
 * launch parameters on, and openFilesInWorkspace opens every file and caret position pair in
 * parallel. Once all opens finish, it reports at most one lifecycle event for the current
 * workspace and returns the views that were opened.
 */
package fleet.frontend.workspace

import fleet.api.FileAddress
import fleet.common.WorkspaceRootService
import fleet.common.log
import fleet.common.waitForCurrentWorkspace
import fleet.common.workspaceId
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

private val logger: KLogger by lazy {
  KLoggers.logger("fleet.frontend")
}

suspend fun openOrCreateFilesFromRequest(localWorkspaceParams: LocalWorkspaceParams): Unit = spannedScope("openOrCreateFilesFromRequest") {
  
  try {
    val openFileRequest = localWorkspaceParams.openFileRequest
    openOrCreateFiles(openFileRequest)
  }
  catch (exception: Exception) {
    logger.warn(exception) { "Failed to open files from request $localWorkspaceParams" }
  }
}

internal suspend fun openFilesInWorkspace(filesAndPositions: List<Pair<FileAddress, NavigationCaretPosition?>> = listOf()): List<ViewEntity<*>> =
  coroutineScope {
    val viewAndRequests = filesAndPositions.map { (openFileRequest, caretPosition) ->
      async { openFileAtPosition(openFileRequest, caretPosition) }
    }
    val workspaceId = waitForCurrentWorkspace().workspaceId
    // Null results from openFileAtPosition are dropped before the pairs are split into request
    // types and views.
    val (openRequestTypes, viewEntities) = viewAndRequests.awaitAll().filterNotNull().unzip()
    // Folder takes precedence: if any request was a folder, only FOLDER is logged, even when files
    // were opened too.
    if (openRequestTypes.contains(ShipLifecycleReports.OpenRequestType.FOLDER)) {
      ShipLifecycleReports.openRequestEvent.log(workspaceId.uid.id, ShipLifecycleReports.OpenRequestType.FOLDER)
    }
    else {
      if (openRequestTypes.contains(ShipLifecycleReports.OpenRequestType.FILE)) {
        ShipLifecycleReports.openRequestEvent.log(workspaceId.uid.id, ShipLifecycleReports.OpenRequestType.FILE)
      }
      
    }
    viewEntities.filterNotNull()
  }

internal suspend fun removeWorkspaceRoot(fileAddress: FileAddress) {
  // Does nothing while no root service is available.
  WorkspaceRootService.workspaceRootService()?.removeWorkspaceRoot(fileAddress)
}
