package fleet.frontend.code.completion

import andel.operation.Sticky
import andel.operation.transformOnto
import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.common.document.DocumentEntity
import fleet.kernel.byUidOrNull
import fleet.util.UID

/**
 * The position moved onto the current text of its document through the edits made since its
 * [FileDescriptor.Document.lastEditId], an insertion at the position itself keeping it on the side
 * that [sticky] names. A position in a plain file, or whose edit is no longer in the log, stays as it is.
 */
internal fun SourcePosition.rebase(sticky: Sticky): SourcePosition {
  val document = file as? FileDescriptor.Document ?: return this
  val lastEditId = document.lastEditId ?: return this
  val log = document.documentId.byUidOrNull<DocumentEntity>()?.editLog ?: return this
  val index = log.ids.indexOf(lastEditId.id)
  if (index < 0) return this
  val operation = log.slice(log.start + index + 1)
  return SourcePosition(document.copy(lastEditId = UID.fromString(log.ids.last())), transformOnto(offset, operation, sticky))
}
