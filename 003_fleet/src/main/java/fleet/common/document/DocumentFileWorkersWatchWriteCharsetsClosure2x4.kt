/*
 * Handles a charset pair by applying a kernel change for the worker entity, then requesting a save
 * of the existing file when auto-save is on and no conflict is recorded.
 */
package fleet.common.document

import fleet.api.DetectedCharset
import fleet.api.OpenMode
import fleet.kernel.change

class DocumentFileWorkersWatchWriteCharsetsClosure2x4(private val entity: DocumentFileWorkerEntity)
  : suspend (Pair<DetectedCharset, DetectedCharset>) -> Unit
{
  override suspend fun invoke(p1: Pair<DetectedCharset, DetectedCharset>) {
    // The change runs first, so it applies even when a later check returns early.
    change(DocumentFileWorkersWatchWriteCharsetsClosure2x4x1(entity))

    val autoSaveEnabled = isAutoSaveEnabled(entity.document)
    if (!autoSaveEnabled) return

    // Saving is skipped while the file has an unresolved conflict
    val conflict = entity.documentFile.conflict
    if (conflict != null) return

    entity.performRequest(DocumentRequest.SaveRequest(OpenMode.Existing, false))
  }
}
