/*
 * Handles global undo events raised while a GlobalDiff is applied. On a Started event it may
 * create a notification, suspends until the user's global undo model meets the event's wait
 * condition, then updates that notification and saves both given document lists. Every other event
 * is ignored.
 */
package fleet.frontend.util

import andel.undo.UndoGroupKey
import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.UndoApi
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.getGlobalUndoModel
import fleet.common.user.UserEntity
import fleet.frontend.editor.actions.saveDocument
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.waitFor
import kotlinx.coroutines.flow.FlowCollector

/**
 * groupKey is passed to the notification, and both document lists are saved after each Started
 * event.
 */
internal class ApplyDiffCollector(
  private val globalDiff: GlobalDiff,
  private val currentEditor: EditorEntity?,
  private val user: UserEntity,
  private val savedDocsBeforeChange: List<DocumentEntity>,
  private val savedDocsBeforeMove: List<DocumentEntity>,
  private val groupKey: UndoGroupKey,
) : FlowCollector<UndoApi.GlobalUndoEvent> {

  override suspend fun emit(value: UndoApi.GlobalUndoEvent) {
    when (value) {
      is UndoApi.GlobalUndoEvent.Started -> {
        // dummy files are not counted as changes
        val totalChanges = value.stats.totalChanges?.minus(globalDiff.changedFiles.filter { it.isDummyFile }.size)
        // Dummy files are subtracted, so 3 reported changes with one dummy file count as 2; a null
        // total stays null and shows no notification.
        val onlyOneChange = totalChanges == 1

        // The document is looked up only when exactly one change and exactly one changed document
        // remain.
        val changedDocument =
          if (onlyOneChange && globalDiff.changedDocuments.size == 1) byUidOrNull(globalDiff.changedDocuments.keys.first()) as DocumentEntity? else null

        // no notification when the single change is in the document of the current editor
        val notification = if (totalChanges != null && totalChanges > 0 && !(onlyOneChange && changedDocument == currentEditor?.document)) {
          // For example, 2 counted changes always create a notification, while 0 never does.
          change {
            val notification = createNotification(groupKey = groupKey, event = value)
            notification
          }
        }
        else null
        val globalUndoModel = getGlobalUndoModel(user)
        // The notification update and the saves below run only after this condition holds.
        waitFor { globalUndoModel.waitCondition(value) }
        notification?.let {
          change {
            it.updateNotification(model = globalUndoModel, event = value)
          }
        }
        savedDocsBeforeChange.forEach { it.saveDocument() }
        savedDocsBeforeMove.forEach { it.saveDocument() }
      }
      else -> Unit
    }
  }
}
