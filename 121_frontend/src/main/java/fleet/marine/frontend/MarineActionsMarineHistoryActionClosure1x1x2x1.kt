/*
 * Moves one step backward or forward through a cell's command history and writes the chosen entry
 * into the input editor. The entity's currentHistoryEntry holds the position, with null meaning
 * the command being typed. Its commandBackup keeps that typed text while browsing, so stepping
 * past the last entry restores it. Entity attributes are written first, then the document is
 * replaced and the carets moved.
 */
package fleet.marine.frontend

import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.moveAllCarets
import andel.operation.Operation
import andel.text.charSequence
import fleet.kernel.change
import fleet.kernel.shared
import fleet.marine.common.MarineCellEntity
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.editor.EditorModel

internal class MarineActionsMarineHistoryActionClosure1x1x2x1(
  private val cellEntity: MarineCellEntity,
  private val history: List<String>,
  private val isNext: Boolean,
  private val editor: Editor,
  private val editorModel: EditorModel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    val currentIndex = cellEntity.currentHistoryEntry

    // With 3 entries and no current index, going back gives 3 - 1 = 2, the last entry; going
    // forward gives 4, which fails the range check below.
    val nextIndex = (currentIndex ?: history.size) + if (isNext) 1 else -1
    if (nextIndex !in 0..history.size) return

    // Index history.size stands for the command being typed, kept in the backup
    val (replacement, backup) = when {
      nextIndex < history.size && currentIndex != null ->
        history[nextIndex] to cellEntity.commandBackup
      // First step away from the typed command: the live editor text becomes the backup.
      nextIndex < history.size ->
        history[nextIndex] to editor.document.text.view().charSequence().toString()
      else ->
        cellEntity.commandBackup to cellEntity.commandBackup
    }

    change {
      shared {
        cellEntity[MarineCellEntity.currentHistoryEntryAttr] = if (nextIndex < history.size) nextIndex else null
        cellEntity[MarineCellEntity.commandBackupAttr] = backup
      }
    }

    editorModel.mutate {
      document.edit(
        Operation.replaceAt(
          0,
          document.text.view().charSequence().toString(),
          replacement ?: "",
          document.text.charCount
        )
      )
      moveAllCarets {
        // Carets land at the end of the new text, for example offset 5 for a five-character entry,
        // or 0 when the backup is null.
        it.copy(position = CaretPosition(replacement?.length?.toLong() ?: 0))
      }
    }
  }
}
