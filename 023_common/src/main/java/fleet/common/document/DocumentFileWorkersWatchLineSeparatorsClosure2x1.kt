/*
 * Reads the entity's saved and current line separators as one pair, saved first, so a watcher can
 * compare them.
 */
package fleet.common.document

import andel.text.LineEnding

internal class DocumentFileWorkersWatchLineSeparatorsClosure2x1(private val entity: DocumentFileWorkerEntity) : () -> Pair<LineEnding, LineEnding> {
  override fun invoke(): Pair<LineEnding, LineEnding> = entity.documentFile.savedLineSeparator to entity.documentFile.lineSeparator
}
