/*
 * Follows a reactive query over a workspace root and shared project root and runs a durable scan
 * for each non-null scan service pair the query yields. WatchRootCollector receives the scan
 * results for the filesystem watcher entity, together with the host id and a timestamp reference
 * that the collector shares.
 */
package fleet.workspace.fs

import fleet.common.fs.FsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.api.ScanTimestamp
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import kotlin.jvm.internal.Ref

private class WatchRootScan(
  private val root: SharedWorkspaceRootEntity,
  private val sharedProjectRoot: SharedProjectRootEntity,
  private val watchEntity: FsWatcherEntity,
) {

  suspend fun run(): Unit {
    query(
      WatchRootQuery(
        root = root,
        sharedProjectRoot = sharedProjectRoot,
      )
    ).collect { scansApiService ->
      if (scansApiService == null) return@collect
      val (projectRootId, scanApiService) = scansApiService
      val hostId = scanApiService.hostId
      // Shared with the collector and kept across durable restarts
      val scanTimestamp = Ref.ObjectRef<ScanTimestamp?>()
      // Each query emission creates a new timestamp reference, so the first scan for a newly found
      // service starts from null, while reruns of the durable block reuse the stored value.
      durable {
        // The timestamp is read each time the block runs, so a rerun passes whatever value is
        // stored in the shared reference at that point.
        scanApiService.scanApi.scan(
          path = projectRootId,
          timestamp = scanTimestamp.element
        ).collect(
          WatchRootCollector(
            watchEntity = watchEntity,
            hostId = hostId,
            scanTimestamp = scanTimestamp
          )
        )
      }
    }
  }
}
