/*
 * Turns a project root's scan stream into a flow of document-open requests and passes it to the
 * workspace document service together with the watcher entity's factory. The scan runs inside a
 * durable block within channelFlow. Each scan result goes to WatchRootRequestCollector, which gets
 * the channel for sending open requests, the shared timestamp reference and a per-run map of
 * watched paths.
 */
package fleet.workspace.fs

import fleet.api.ProjectRootId
import fleet.api.ScanTimestamp
import fleet.common.DocumentService
import fleet.common.document.openTextDocuments
import fleet.common.fs.ConfigWatcherEntity
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.channelFlow
import kotlin.jvm.internal.Ref

private class WatchRootOpenRequests(
  private val watchEntity: ConfigWatcherEntity
) {
  suspend fun run(scansApiService: Pair<ProjectRootId, ScanFeature>?) {
    // With no scan service pair there is nothing to scan, so no documents are opened.
    scansApiService ?: return
    val (projectRootId, scanApiService) = scansApiService
    val hostId = scanApiService.hostId
    // Shared with the collector and kept across durable restarts
    val scanTimestamp = Ref.ObjectRef<ScanTimestamp?>()

    val openRequests = channelFlow {
      durable {
        // Created inside the durable block, so every rerun of the block starts with an empty map
        // while the timestamp reference is kept.
        val watchingFiles = mutableMapOf<ProjectRootId, Set<VfsWatchPathSelector>>()
        scanApiService.scanApi.scan(
          path = projectRootId,
          timestamp = scanTimestamp.element
        ).collect(
          WatchRootRequestCollector(
            collectScope = this@durable,
            openRequestsCollector = this@channelFlow,
            hostId = hostId,
            watchingFiles = watchingFiles,
            scanTimestamp = scanTimestamp
          )
        )
      }
    }
    DocumentService.workspaceDocumentService().openTextDocuments(openRequests, watchEntity.factory)
  }
}
