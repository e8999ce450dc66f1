package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.getBom
import fleet.api.toJavaCharset

internal class DocumentFileWorkersWatchWriteCharsetsClosure2x4x1(private val documentFileWorker: DocumentFileWorkerEntity) : (ChangeScope) -> Unit {
  // Sets the file's BOM to the one of its write charset
  override fun invoke(change: ChangeScope) {
    // The BOM is derived from writeCharset at the time this runs, so it follows the current write
    // charset.
    with(change) {
      set(documentFileWorker.documentFile, DocumentFileEntity.fileBomAttr,
          getBom(documentFileWorker.documentFile.writeCharset.toJavaCharset()))
    }
  }
}
