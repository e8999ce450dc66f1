package fleet.common.document

class DocumentFileWorkersAutoSaveClosure2x1(private val thisAutoSave: DocumentFileWorkerEntity) : () -> Pair<OTStorage, Int>? {
  override fun invoke(): Pair<OTStorage, Int>? {
    // Auto-save applies only when enabled for the document, the file is dirty, and no conflict is
    // recorded; otherwise null means nothing to schedule.
    val toSave = isAutoSaveEnabled(thisAutoSave.document)
                 && isDirty(thisAutoSave.documentFile)
                 && thisAutoSave.documentFile.conflict == null
    if(!toSave) return null
    val delay = autoSaveDelay(thisAutoSave.document) ?: return null
    return thisAutoSave.documentFile.operationsSinceLastSave to delay
  }
}
