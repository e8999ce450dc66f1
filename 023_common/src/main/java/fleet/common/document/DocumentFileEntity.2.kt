package fleet.common.document

import andel.operation.isIdentity

import fleet.api.document.DocumentFileId

/**
 * The file id wraps the entity's uid, so it stays stable across reads of the same entity.
 */
fun DocumentFileEntity.documentFileId(): DocumentFileId = DocumentFileId(uid)

// Dirty when there are unsaved edits, the line separator differs from the saved one or the write charset from the one
// read (Convert of the encoding widget), so that a save writes them.
fun DocumentFileEntity.isDirty() =
  !operationsSinceLastSave.composed.isIdentity || savedLineSeparator != lineSeparator || lastReadCharset != null && writeCharset != lastReadCharset
