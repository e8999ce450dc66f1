/*
 * Runs inside a database change to turn loaded document data into a document entity and attach it
 * to the shared opened-file entity for the file address. It creates the document first, then
 * records any read failure on that document's file entity and wraps the document in a retainer.
 * Next it either repoints the existing shared entity or creates a new one in the owner's target
 * partition and starts its lifetime. It returns a UID taken from the retainer, wrapped by
 * toRpcResult.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.toRpcResult
import fleet.kernel.deprecatedUid
import fleet.util.UID
import kotlin.jvm.functions.Function1

internal class DocumentApiImplOpenTextFileClosure3x3x1x1(
  private val owner: DocumentApiImpl,
  private val documentData: DocumentData,
  private val unsavedContent: String?,
  private val documentFile: DocumentFileEntity?,
  private val previousText: String?,
  private val readFileResult: RpcResult<DocumentData, IOError>,
  private val fileAddress: FileAddress,
) : Function1<ChangeScope, RpcResult<UID, IOError>> {

  override fun invoke(change: ChangeScope): RpcResult<UID, IOError> {
    val documentEntity = owner.createDocumentEntity(change, this.documentData, this.unsavedContent, this.documentFile, this.previousText)
    if (this.readFileResult is RpcResult.Failure) {
      val documentFileEntity = documentEntity.documentFileEntity
      if (documentFileEntity != null) {
        // When the file read failed, its error becomes the file entity's load error. A document
        // without a file entity gets no error recorded.
        change.set(documentFileEntity, DocumentFileEntity.loadErrorAttr, (this.readFileResult as RpcResult.Failure<*, *>).error as IOError?)
      }
    }
    val retainer = DocumentRetainer(change, documentEntity)
    val fileSize = FileSize(this.documentData.attributes.length)
    val sharedFile = entity(SharedOpenedFileEntity.fileAddressAttr, this.fileAddress) as SharedOpenedFileEntity?
    // Reuse the shared opened-file entity for this address if there is one, otherwise create it.
    if (sharedFile != null) {
      change.set(sharedFile, SharedOpenedFileEntity.documentEntityAttr, retainer.document)
      // Clearing the binary link leaves the reused shared entry pointing only at this text
      // document.
      change.set(sharedFile, SharedOpenedFileEntity.binaryFileEntityAttr, null as UID?)
    } else {
      val newEntityLambda = DocumentApiImplOpenTextFileNewEntityClosure3x3x1x1x1(this.fileAddress, fileSize, retainer)
      val newSharedFile = change.withDefaultPart(this.owner.targetPartition, newEntityLambda) as SharedOpenedFileEntity
      // Only a newly created shared entity gets its lifetime set up here.
      this.owner.initOpenedFileEntityLifetime(newSharedFile)
    }
    return toRpcResult(deprecatedUid(retainer))
  }
}
