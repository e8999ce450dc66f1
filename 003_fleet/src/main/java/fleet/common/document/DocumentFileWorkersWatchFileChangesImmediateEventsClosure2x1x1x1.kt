package fleet.common.document

/**
 * Returns false when the file has no document or no editors, so only a visible editor makes the
 * answer true.
 */
internal class DocumentFileWorkersWatchFileChangesImmediateEventsClosure2x1x1x1(private val fileEntity: DocumentFileWorkerEntity) : () -> Boolean {
  // True only when the file's document has at least one visible editor
  override fun invoke(): Boolean =
    fileEntity.documentFile.document?.let { doc -> getEditors(doc) }?.any { it.visible } ?: false
}
