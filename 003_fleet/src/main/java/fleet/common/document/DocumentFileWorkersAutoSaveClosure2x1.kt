/*
 * Returns the file's operations since its last save paired with the auto-save delay, or null when
 * no auto-save should be scheduled.
 */
package fleet.common.document

internal class DocumentFileWorkersAutoSaveClosure2x1(private val autoSave: DocumentFileWorkerEntity) : () -> Pair<OTStorage, Int>? {
  override fun invoke(): Pair<OTStorage, Int>? {
    val isEnabled = isAutoSaveEnabled(autoSave.document) && isDirty(autoSave.documentFile)
    // A file with a conflict is never auto-saved, even when dirty.
    if (!isEnabled || autoSave.documentFile.conflict != null) {
          return null
        }
    val delay = autoSaveDelay(autoSave.document)
    if (delay == null) {
          return null
        }
    return autoSave.documentFile.operationsSinceLastSave to delay
  }
}
