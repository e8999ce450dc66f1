package fleet.common.document

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.common.fs.BinaryFileEntity
import fleet.common.topology.Filesystem
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

// On each event of the watched file, reads its hash and size again and records them on the entity.
internal class DocumentApiImplWatchBinaryFileEntityClosure1x1x2(
  private val fs: Filesystem,
  private val fileAddress: FileAddress,
  private val binaryFileEntity: BinaryFileEntity,
) : FlowCollector<FsEvent> {
  override suspend fun emit(value: FsEvent) {
    val hash = fs.fs.fileHash(fileAddress.path)
    // A file that cannot be read keeps the error as its hash and reports a size of 0.
    val size = fs.fs.fileAttributes(fileAddress.path).getOrNull()?.length ?: 0L
    change {
      if (binaryFileEntity.exists()) {
        BinaryFileEntityUpdate(binaryFileEntity, hash, FileSize(size))
      }
    }
  }
}
