package fleet.common.undo

import fleet.common.fs.BinaryFileEntity
import fleet.kernel.SharedChangeScope

/**
 * Deletes one binary file entry found under the deleted directory.
 */
internal class FsApiWithHistoryImplDeleteDocumentsInSubdirClosure3x4x1(
  private val binaryFile: BinaryFileEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(change: SharedChangeScope) {
    change.delete(binaryFile)
  }
}
