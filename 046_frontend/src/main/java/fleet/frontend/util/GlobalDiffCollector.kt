/*
 * Handles global undo events, acting only on Started: it may create a RefactoringChangeEntity
 * notification, then waits for the user's global undo log to hold an entry for the event's group,
 * then adds that entry's stats to the notification, then saves both document lists.
 */
package fleet.frontend.util

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey

import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.UndoApi
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.globalUndoModel
import fleet.common.document.stats
import fleet.common.user.UserEntity
import fleet.frontend.editor.actions.saveDocument
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.waitFor

import kotlinx.coroutines.flow.FlowCollector

internal class GlobalDiffCollector<T>(
    private val globalDiff: GlobalDiff,
    private val currentEditor: EditorEntity?,
    private val user: UserEntity,
    private val savedDocsBeforeChange: List<DocumentEntity>,
    private val savedDocsBeforeMove: List<DocumentEntity>,
    private val groupKey: UndoGroupKey,
) : FlowCollector<UndoApi.GlobalUndoEvent> {

  override suspend fun emit(value: UndoApi.GlobalUndoEvent) {
    // Any other event type is ignored, so nothing is created or saved for it.
    if (value is UndoApi.GlobalUndoEvent.Started) {
      // dummy files are not counted as real changes
      val totalChanges = value.stats.totalChanges?.minus(globalDiff.changedFiles.count {
        it.isDummyFile()
      })

      val changedOneFileOnly = totalChanges == 1
      // A document is resolved only when exactly one real change and exactly one changed document
      // exist; byUidOrNull may still yield null.
      val changedDocument = if (changedOneFileOnly && globalDiff.changedDocuments.size == 1) {
        globalDiff.changedDocuments.keys.first().byUidOrNull() as DocumentEntity?
      } else {
        null
      }

      // no notification when the only change is in the document already open in the current editor
      val notification = if ((totalChanges ?: 0) > 0 && !(changedOneFileOnly && changedDocument == currentEditor?.document)) {
        change {
          // Falls back to "Refactoring" when the undo group carries no description.
          val descriptionString = groupKey.get(UndoGroupAttributes.description) ?: "Refactoring"
          new<RefactoringChangeEntity> {
            globalUndoLogRef = value.globalGroupRef
            changeDescription = descriptionString
            captionP = descriptionString
            stats = value.stats
            problems = emptyList()
          }
        }
      } else null
      val globalUndoModel = user.globalUndoModel
      // Suspends until the log entry exists, so the stats merge and saves below run only after it.
      waitFor {
        globalUndoModel.globalUndoLogEntry(value.globalGroupRef) != null
      }
      if (notification != null) {
        change {
          val originalStats = notification.stats
          val diffStats = globalUndoModel.globalUndoLogEntry(value.globalGroupRef)?.stats
          // diffStats may be null when the entry has no stats; it is passed to plus unchanged.
          notification.stats = originalStats.plus(diffStats)
        }
      }
      // Saves run whether or not a notification was created, with the before-change list first.
      savedDocsBeforeChange.forEach {
        saveDocument(it)
      }
      savedDocsBeforeMove.forEach {
        saveDocument(it)
      }
    }
  }
}
