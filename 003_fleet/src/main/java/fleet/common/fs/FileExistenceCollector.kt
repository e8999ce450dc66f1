/*
 * Turns filesystem events for one file into existence flags, emitting one Boolean downstream for
 * each event.
 */
package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.exists
import fleet.common.topology.Filesystem
import kotlinx.coroutines.flow.FlowCollector

internal class FileExistenceCollector(
  private val collector: FlowCollector<Boolean>,
  private val fs: Filesystem,
  private val fileAddress: FileAddress,
) : FlowCollector<FsEvent> {
  override suspend fun emit(value: FsEvent) {
    // Changed and Removed map straight to true and false, but Rescan carries no verdict, so
    // existence is looked up on the filesystem at the file's path.
    collector.emit(when (value) {
                     is FsEvent.Changed -> true
                     is FsEvent.Removed -> false
                     is FsEvent.Rescan -> fs.fs.exists(fileAddress.path, false)
                   })
  }
}
