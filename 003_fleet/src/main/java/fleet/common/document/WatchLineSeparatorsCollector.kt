package fleet.common.document

import andel.text.LineEnding
import fleet.api.OpenMode
import kotlin.Pair

// Saves the document once its line separators change, provided autosave is on and the file has no conflict
private class WatchLineSeparatorsCollector(private val watchedEntity: DocumentFileWorkerEntity) {
  /**
   * The pair of line endings is never read, so any call attempts a save whenever autosave is on
   * and the file has no conflict.
   */
  suspend operator fun invoke(latestEndings: Pair<LineEnding, LineEnding>) {
    // 1. check for autosave
    if (!watchedEntity.document.isAutoSaveEnabled()) return

    // 2. skip saving while the file has a conflict
    if (watchedEntity.documentFile.conflict != null) return

    // Saves with OpenMode.Existing, passing false as the second argument.
    performRequest(watchedEntity, DocumentRequest.SaveRequest(OpenMode.Existing, false))
  }
}
