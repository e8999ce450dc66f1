package fleet.frontend.document

import fleet.api.OpenMode
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.isDirty

/**
 * Saves [file] of this document through its save hooks. With [dirtyCheck] a file without unsaved
 * changes is left alone; the save is queued either way, so [lazySave] asks for nothing more.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun DocumentEntity.saveFileInvokeHooks(file: DocumentFileEntity, mode: OpenMode, dirtyCheck: Boolean, lazySave: Boolean) {
  if (dirtyCheck && !file.isDirty) return
  saveFileInvokeHooks(this, file, mode, ignoreConflicts = false, invokeHooks = true)
}
