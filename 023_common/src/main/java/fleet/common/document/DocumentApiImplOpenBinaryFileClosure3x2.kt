/*
 * Inside a change, this returns the single SharedOpenedFileEntity for fileAddress and attaches
 * binaryFile to it. If no such entity exists, it creates one with the given size first.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.common.fs.BinaryFileEntity

internal class DocumentApiImplOpenBinaryFileClosure3x2(private val fileAddress: FileAddress,
                                                       private val documentApi: DocumentApiImpl,
                                                       private val binaryFile: BinaryFileEntity,
                                                       private val fileSize: Long) : (ChangeScope) -> SharedOpenedFileEntity {
  override fun invoke(change: ChangeScope): SharedOpenedFileEntity {
    return with(change) {
      // lookupOne assumes at most one opened-file entity per address.
      val existingFileEntity = lookupOne(SharedOpenedFileEntity::fileAddress, fileAddress)

      if (existingFileEntity == null) {
        val newOpenedFileEntity = new(SharedOpenedFileEntity::class, documentApi.targetPartition) {
          this.fileAddress = this@DocumentApiImplOpenBinaryFileClosure3x2.fileAddress
          size = fileSize
          binaryFileEntity = binaryFile
        }
        // Lifetime setup runs only for entities created here, so reopening an already-open file
        // does not register it twice.
        with(documentApi) { change.initOpenedFileEntityLifetime(newOpenedFileEntity) }
        newOpenedFileEntity
      }
      else {
        // An existing entity keeps its stored size; only its binaryFileEntity is replaced.
        existingFileEntity.also {
          it.binaryFileEntity = binaryFile
        }
      }
    }
  }
}
