/*
 * Yields the value that drives auto-save for one worker, or null when no save should be scheduled.
 */
package fleet.common.document

class DocumentFileWorkersAutoSaveClosure2x1(private val thisAutoSave: DocumentFileWorkerEntity) : () -> Pair<OTStorage, Int>? {
  override fun invoke(): Pair<OTStorage, Int>? {
    val toSave = thisAutoSave.document.isAutoSaveEnabled()
                 && thisAutoSave.documentFile.isDirty()
                 && thisAutoSave.documentFile.conflict == null
    if(!toSave) return null
    // A null delay also suppresses saving, even when the file otherwise qualifies.
    val delay = thisAutoSave.document.autoSaveDelay() ?: return null
    return thisAutoSave.documentFile.operationsSinceLastSave to delay
  }
}
