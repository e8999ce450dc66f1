/*
 * Turns each scan update into a dirty-file call on the watcher for files on one host, passing true
 * only for deletions. It writes every update's timestamp into the shared reference, so the caller
 * can see how far the stream has got.
 */
package fleet.workspace.fs

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ScanTimestamp
import fleet.api.Update
import fleet.common.fs.FsWatcherEntity

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class WatchRootCollector(
  private val watchEntity: FsWatcherEntity,
  private val hostId: HostId,
  private val timestamp: Ref.ObjectRef<ScanTimestamp?>,
) : FlowCollector<Update> {
  override suspend fun emit(value: Update) {
    when (value) {
      is Update.New -> watchEntity.onFileDirty(FileAddress(hostId, value.path), false)
      is Update.Changed -> watchEntity.onFileDirty(FileAddress(hostId, value.path), false)
      is Update.Deleted -> watchEntity.onFileDirty(FileAddress(hostId, value.path), true)
      is Update.ScanFinished -> {}
    }
    timestamp.element = value.timestamp
  }
}
