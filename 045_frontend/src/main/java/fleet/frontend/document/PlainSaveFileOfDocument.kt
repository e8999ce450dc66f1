package fleet.frontend.document

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.api.OpenMode

/** Saves this document into [file] without running the save hooks. */
suspend fun DocumentEntity.plainSaveFile(file: DocumentFileEntity, mode: OpenMode, ignoreConflicts: Boolean) {
  plainSaveFile(this, file, mode, ignoreConflicts)
}
