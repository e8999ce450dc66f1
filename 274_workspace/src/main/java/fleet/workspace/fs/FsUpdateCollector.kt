/*
 * Turns file scan updates into dirty-file notifications on the watcher's callback, then stores
 * each update's timestamp in the shared reference.
 */
package fleet.workspace.fs

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ScanTimestamp
import fleet.api.Update
import fleet.common.fs.FsWatcherEntity

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

internal class FsUpdateCollector(private val watchEntity: FsWatcherEntity, private val hostId: HostId, private val timestamp: AtomicReference<ScanTimestamp?>) : FlowCollector<Update> {
  override suspend fun emit(value: Update) {
    // Changed and New pass false as the second argument and Deleted passes true; ScanFinished
    // sends no notification.
    when (value) {
      is Update.Changed,
      is Update.New,
        -> watchEntity.callback.onFileDirty(FileAddress(hostId, value.path), false)

      is Update.Deleted -> watchEntity.callback.onFileDirty(FileAddress(hostId, value.path), true)

      is Update.ScanFinished -> Unit
    }
    // This runs for every update, ScanFinished included, so the reference holds the timestamp of
    // the last update processed.
    timestamp.set(value.timestamp)
  }
}
