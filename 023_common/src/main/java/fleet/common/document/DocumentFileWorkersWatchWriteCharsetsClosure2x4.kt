/*
 * Whenever a pair of charsets arrives, stores the BOM of the file's write charset inside a change,
 * then may request a save.
 */
package fleet.common.document

import fleet.api.DetectedCharset
import fleet.api.OpenMode
import fleet.api.getBom
import fleet.api.toJavaCharset
import fleet.kernel.change

internal class DocumentFileWorkersWatchWriteCharsetsClosure2x4(private val entity: DocumentFileWorkerEntity) : suspend (Pair<DetectedCharset, DetectedCharset>) -> Unit {
  override suspend operator fun invoke(event: Pair<DetectedCharset, DetectedCharset>)  {
    change {
      entity.documentFile.fileBom = entity.documentFile.writeCharset.toJavaCharset().getBom()
    }

    // The save is skipped while autosave is off or a conflict is recorded, and the request keeps
    // conflict checks on.
    if(entity.document.isAutoSaveEnabled() && entity.documentFile.conflict == null) {
      entity.performRequest(DocumentRequest.SaveRequest(OpenMode.Existing, ignoreConflicts = false))
    }

  }
}
