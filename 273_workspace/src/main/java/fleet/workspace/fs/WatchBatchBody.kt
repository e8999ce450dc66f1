/*
 * Keeps a set of file addresses for one project root up to date from a scan stream and reports it
 * to a batch watcher whenever a scan finishes. The query yields the project root id and scan
 * service pair, or null, in which case nothing happens.
 */
package fleet.workspace.fs

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.ScanTimestamp
import fleet.api.Update
import fleet.common.ScanApiService
import fleet.common.fs.BatchFsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.HostServiceEntity
import fleet.common.topology.getServingHostId
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.rpc.client.durable

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.watchBatchBody(
  root: SharedWorkspaceRootEntity,
  sharedProjectRoot: SharedProjectRootEntity,
  watchEntity: BatchFsWatcherEntity,
) {
  collect(query(watchBatchScanApi(this, root, sharedProjectRoot))) { scanApiPair: Pair<ProjectRootId, ScanApiService>? ->
    if (scanApiPair != null) {
      val (id, scanApi) = scanApiPair
      // The serving host id qualifies every path in the stream, so each address in the set is tied
      // to that host.
      val hostId = getServingHostId(scanApi as HostServiceEntity<*>)
      var timestamp: ScanTimestamp? = null
      var oldSet: Set<FileAddress> = emptySet()
      // Kept outside durable as well: a restarted scan only sends the updates after timestamp, so
      // the files seen before it stay in the set.
      val workingSet = mutableSetOf<FileAddress>()
      durable {
        scanApi.scan(id, timestamp)
          .collect { update ->
            when (update) {
              is Update.New -> {
                // Set semantics make a repeated New or Changed for the same path a no-op.
                workingSet.add(FileAddress(hostId, update.path))
              }
              is Update.Changed -> {
                workingSet.add(FileAddress(hostId, update.path))
              }
              is Update.Deleted -> {
                workingSet.remove(FileAddress(hostId, update.path))
              }
              is Update.ScanFinished -> {
                // report the difference between the previous and the current scan as one batch
                watchEntity.onBatchUpdate(oldSet, workingSet.toSet())
                // Kept as a copy so later updates to workingSet cannot change it; if the first
                // scan saw {a,b} and the next adds c and deletes a, the batch gets old {a,b} and
                // new {b,c}.
                oldSet = workingSet.toSet()
              }
            }
            // Recorded after every update, ScanFinished included, so a restarted scan passes the
            // last timestamp seen.
            timestamp = update.timestamp
          }
      }
    }
  }
}
