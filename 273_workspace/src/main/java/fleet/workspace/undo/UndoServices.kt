/*
 * Registers global undo and content storage services for a workspace; the storage service and a
 * background cleanup job share one cache directory and one run ID.
 */
package fleet.workspace.undo

import fleet.api.WorkspaceId
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.UndoApi
import fleet.common.topology.register
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.kernel.plugins.ContributionScope
import fleet.util.UID
import fleet.workspace.topology.workspaceServices
import java.nio.file.Path
import kotlinx.coroutines.launch

fun ContributionScope.globalUndoServices(workspaceId: WorkspaceId) {
  val dockPaths = contributorScope.coroutineContext[DockPaths]
  // Resolves to <caches>/content_storage/<workspaceId>; the !! throws if DockPaths is absent from
  // the coroutine context.
  val cachesPath = dockPaths?.getPath(DockPathKeys.cachesPath)!!.resolve("content_storage").resolve(workspaceId.toString())
  val runId = UID.random()
  // Not awaited, so cleanup may still be running after both services are registered.
  contributorScope.launch { ContentStorageApiImpl.cleanupFiles(cachesPath, runId) }
  workspaceServices("global undo") {
    UndoApi.register(UndoApiImpl(contributorScope))
    ContentStorageApi.register(ContentStorageApiImpl(cachesPath, runId))
  }
}
