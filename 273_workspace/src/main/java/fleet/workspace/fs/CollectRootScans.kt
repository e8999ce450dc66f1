/*
 * Follows which scan service serves a workspace root and streams that service's scan events into
 * the watcher entity. Each new result of the findScanApi query starts a scan run. Every event
 * advances the watcher's scan timestamp for the serving host, while added and removed files update
 * the resume point passed to scan. A Fail event is thrown out of the durable block.
 */
package fleet.workspace.fs

import fleet.api.ScanTimestamp
import fleet.common.fs.FsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.servingHostId
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import java.io.IOException
import kotlinx.coroutines.CoroutineScope

internal suspend fun collectRootScans(
  spannedScope: CoroutineScope,
  root: SharedWorkspaceRootEntity,
  sharedProjectRoot: SharedProjectRootEntity,
  watchEntity: FsWatcherEntity,
) {
  query {
    findScanApi(spannedScope, root, sharedProjectRoot)
  }.collect { pair ->
    // no scan service is available for this root yet
    val (id, service) = pair ?: return@collect
    // Read once per service, so every timestamp from this scan is recorded under the host that
    // served it.
    val hostId = service.servingHostId
    // kept across durable restarts so a rescan continues from the last known point
    var start: ScanTimestamp? = null
    durable {
      service.scan(id, start).collect { event: ScanEvent ->
        watchEntity._scanApi.withoutJournal {
          watchEntity.scanApi = watchEntity.scanApi.advance(hostId, event.timestamp)
        }
        when (event) {
          is ScanEvent.Updated -> {
            for (file in event.files) {
              // start is folded through listen once per file, in the order of event.files.
              start = start listen file
            }
          }
          is ScanEvent.Removed -> {
            start = start unlisten event.fileAddress
          }
          is ScanEvent.Fail -> {
            // A Fail event without a cause still ends the scan, with a plain IOException.
            throw event.cause ?: IOException()
          }
        }
      }
    }
  }
}
