/*
 * Gives a document file its id and tells whether it has unsaved edits or a changed line separator.
 */
package fleet.common.document

import andel.operation.isIdentity

import fleet.api.document.DocumentFileId
import fleet.kernel.deprecatedUid

fun DocumentFileEntity.documentFileId(): DocumentFileId =
  DocumentFileId(deprecatedUid())

val DocumentFileEntity.isDirty: Boolean
  get() {
    return !operationsSinceLastSave.composed.isIdentity || savedLineSeparator != lineSeparator
  }
