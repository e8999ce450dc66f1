/*
 * Inside a change, this finds or creates the BinaryFileEntity keyed by fileAddress in the document
 * API's target partition. On creation it sets the entity's address and sureBinary flag.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getOrCreate
import fleet.api.FileAddress
import fleet.common.fs.BinaryFileEntity

internal class DocumentApiImplOpenBinaryFileBinaryFileBinaryFileEntityClosure3x1x1(private val fileAddress: FileAddress,
                                                                                   private val documentApi: DocumentApiImpl,
                                                                                   private val sureBinary: Boolean) : (ChangeScope) -> BinaryFileEntity {
  override fun invoke(change: ChangeScope): BinaryFileEntity {
    // The partition is read from documentApi on each call, not captured when the closure is built.
    val targetPartition = documentApi.targetPartition
    // The builder block fills a newly created entity, so an entity found by address is returned
    // without taking this sureBinary value.
    return change.getOrCreate(BinaryFileEntity::fileAddress, fileAddress, targetPartition) {
      this.fileAddress = this@DocumentApiImplOpenBinaryFileBinaryFileBinaryFileEntityClosure3x1x1.fileAddress
      this.sureBinary = this@DocumentApiImplOpenBinaryFileBinaryFileBinaryFileEntityClosure3x1x1.sureBinary
    }
  }
}
