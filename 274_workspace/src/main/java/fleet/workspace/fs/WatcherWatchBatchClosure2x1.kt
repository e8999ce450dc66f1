package fleet.workspace.fs

import fleet.api.FileAddress
import fleet.api.ScanTimestamp
import fleet.api.Update
import fleet.common.fs.BatchFsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

// Rescans the project root and hands the accumulated file set to the batch callback after every finished scan.
internal class WatcherWatchBatchClosure2x1(val root: SharedWorkspaceRootEntity, val sharedProjectRoot: SharedProjectRootEntity, val watchEntity: BatchFsWatcherEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val rootQuery = query(WatcherWatchBatchClosure2x1x1(root, sharedProjectRoot))
    rootQuery.collect {
      if (it != null) {
        val (id, scanApiService) = it
        val hostId = scanApiService.hostId
        // Kept outside the durable block so a rerun of that block resumes the scan from the last
        // seen update; null asks for a scan from the start.
        var timestamp: ScanTimestamp? = null
        var old = emptySet<FileAddress>()
        // Kept outside the durable block as well: a rerun resumes from timestamp and only replays
        // the later updates, so the files seen before stay in the set; old keeps the last
        // reported snapshot.
        val workingSet = LinkedHashSet<FileAddress>()
        durable {
          scanApiService.scanApi.scan(id, timestamp).collect {
            when (it) {
              is Update.ScanFinished -> {
                // Both sets are copies, so later adds and removes never reach what the callback
                // received.
                watchEntity.callback.onBatchUpdate(old, workingSet.toSet())
                old = workingSet.toSet()
              }
              is Update.Changed, is Update.New -> {
                workingSet.add(FileAddress(hostId = hostId, path = it.path))
              }
              is Update.Deleted -> {
                workingSet.remove(FileAddress(hostId = hostId, path = it.path))
              }
            }
            // Advanced after every update, ScanFinished included, once the update has been
            // applied.
            timestamp = it.timestamp
          }
        }
      }
    }
  }
}
