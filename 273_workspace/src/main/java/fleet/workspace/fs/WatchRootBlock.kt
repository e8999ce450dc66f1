/*
 * Turns the scan stream of a workspace root into open and close requests for text documents. The
 * reactive query yields either a project root id with its scan service, or null, which is skipped.
 * For each pair, scan updates feed a channel flow that starts a per-file watcher on New or Changed
 * and sends Close on Deleted. That flow goes to the workspace document service with the watcher
 * entity's factory.
 */
package fleet.workspace.fs

import fleet.api.FileAddress
import fleet.api.ScanTimestamp
import fleet.api.Update
import fleet.common.DocumentService
import fleet.common.ScanApiService
import fleet.common.document.OpenCloseTextDocumentRequest
import fleet.common.document.openTextDocuments
import fleet.common.fs.ConfigWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.getServingHostId
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

internal class WatchRootBlock(
  private val spannedScope: CoroutineScope,
  private val root: SharedWorkspaceRootEntity,
  private val sharedProjectRoot: SharedProjectRootEntity,
  private val watchEntity: ConfigWatcherEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    query {
      watchRootQuery(
        sharedWorkspaceScope = spannedScope,
        sharedWorkspaceRootEntity = root,
        sharedProjectRootEntity = sharedProjectRoot
      )
    }.collect { pair ->
      if (pair != null) {
        val (projectRootId, scanApiService) = pair
        // The host id is fixed for each pair and is combined with every update path to form the
        // file address.
        val hostId = scanApiService.getServingHostId()
        // Held outside durable, so if the durable block calls scan again it passes the last
        // timestamp seen instead of null.
        var lastScannedAt: ScanTimestamp? = null

        val requests = channelFlow<OpenCloseTextDocumentRequest> {
          durable {
            // One watcher job per file; a later New or Changed update for the same address
            // cancels the earlier job and replaces the map entry.
            val watchingFiles = mutableMapOf<FileAddress, Job>()
            scanApiService.scan(projectRootId, lastScannedAt).collect { update ->
              val fileAddress = FileAddress(hostId, update.path)
              when (update) {
                is Update.New, is Update.Changed -> {
                  // The old job is joined before the new one launches, so two watchers for one
                  // address never run at the same time.
                  watchingFiles[fileAddress]?.cancelAndJoin()
                  watchingFiles[fileAddress] = launch {
                    // Watchers get the channelFlow scope so they can send into the same request
                    // flow.
                    watchFile(fileAddress, this@channelFlow)
                  }
                  lastScannedAt = update.timestamp
                }

                is Update.Deleted -> {
                  watchingFiles[fileAddress]?.cancelAndJoin()
                  send(OpenCloseTextDocumentRequest.Close(fileAddress))
                  lastScannedAt = update.timestamp
                }

                is Update.ScanFinished -> {
                  // ScanFinished names no file and only advances the timestamp.
                  lastScannedAt = update.timestamp
                }
              }
            }
          }
        }

        DocumentService.workspaceDocumentService().openTextDocuments(
          requests = requests,
          factory = watchEntity.factory
        )
      }
    }
  }
}
