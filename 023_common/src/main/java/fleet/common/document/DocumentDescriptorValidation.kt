package fleet.common.document

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.kernel.byUidOrNull

/**
 * Fails unless the document [descriptor] names is open here and, when the descriptor names an edit,
 * that edit is still the document's latest one (offsets given against it are then current).
 */
fun validate(descriptor: FileDescriptor.Document) {
  val document = requireNotNull(descriptor.documentId.byUidOrNull<DocumentEntity>()) {
    "document ${descriptor.documentId} is not open"
  }
  val lastEditId = descriptor.lastEditId ?: return
  require(document.editLog.ids.lastOrNull() == lastEditId.id) {
    "document ${descriptor.documentId} changed after edit $lastEditId"
  }
}

/** Checks the file of this range when it is a document, as [validate] does; a plain file passes. */
fun SourceRange.validate() {
  (fileDescriptor as? FileDescriptor.Document)?.let { validate(it) }
}
