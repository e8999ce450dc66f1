/*
 * Handles a line-separator pair by requesting a save to the existing file. The save is requested
 * only when auto-save is enabled and the file has no conflict.
 */
package fleet.common.document

import andel.text.LineEnding
import fleet.api.OpenMode

internal class DocumentFileWorkersWatchLineSeparatorsClosure2x3(private val entity: DocumentFileWorkerEntity) : suspend (Pair<LineEnding, LineEnding>) -> Unit {
  override suspend fun invoke(pair: Pair<LineEnding, LineEnding>) {
    if (entity.document.isAutoSaveEnabled() && entity.documentFile.conflict == null) {
      entity.performRequest(DocumentRequest.SaveRequest(OpenMode.Existing, false))
    }
  }
}
