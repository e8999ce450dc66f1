/*
 * On each filesystem event, rereads the file's hash and size and writes both into the binary file
 * entity through a change block.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.fileAttributes
import fleet.api.getOrNull
import fleet.common.fs.BinaryFileEntity
import fleet.common.topology.Filesystem
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

class BinaryFileWatchCollector(
  private val fs: Filesystem,
  private val fileAddress: FileAddress,
  private val binaryFileEntity: BinaryFileEntity
) : FlowCollector<FsEvent> {

  /**
   * The event itself is ignored; any event triggers a full reread.
   */
  override suspend fun emit(value: FsEvent) {
    val hash = fs.fs.fileHash(fileAddress.path)
    // Unreadable attributes yield size 0 instead of an error.
    val sizeInBytes = fileAttributes(fs.fs, fileAddress.path).getOrNull()?.length ?: 0L
    change {
      BinaryFileEntityUpdate(binaryFileEntity = binaryFileEntity, contentHash = hash, sizeInBytes = FileSize(sizeInBytes))
    }
  }

}
