/*
 * Registers the editor undo and redo actions and runs a cross-file undo or redo through the
 * UndoApi service. completeGlobalUndo collects the service's event stream. A Started event creates
 * a CrossFileChangeEntity in a change transaction, Problem events append to that entity's problem
 * list, and a Failed event raises a notification. After the stream ends, it waits for the global
 * undo log entry to finish, then merges that entry's stats into the entity. A Problem event needs
 * an earlier Started event.
 */
package fleet.plugins.misc.frontend.undo

import andel.undo.UndoGroupReference
import andel.undo.UndoInfo

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getRequired

import fleet.api.workspace.document.UndoApi
import fleet.common.document.globalUndoModel
import fleet.common.document.stats
import fleet.common.undo.service
import fleet.common.user.UserEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.actions.actions
import fleet.frontend.actions.writeEditorDynamic
import fleet.frontend.undo.CrossFileChangeEntity
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitFor
import fleet.plugins.misc.frontend.notifications.createUndoFailedNotification

import andel.editor.Document
import andel.undo.UndoLog

import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

fun ContributionScope.undoActions() {
  actions(
    editorUndoAction(isRedo = true),
    editorUndoAction(isRedo = false)
  )
}

private fun editorUndoAction(isRedo: Boolean): Action {
  // The id, title and shortcut are each chosen from isRedo, so both actions are built from this
  // one function.
  val actionId = ActionId(if (isRedo) "editor/redo" else "editor/undo")
  val undoRedoInfoFun: (Document, UndoLog) -> UndoInfo? =
    if (isRedo) UndoActionsEditorUndoActionUndoRedoInfoFunClosure else UndoActionsEditorUndoActionUndoRedoInfoFunClosure2
  return buildAction(actionId, if (isRedo) "Redo" else "Undo", actionBuilder = buildAction@{
    tags(SUPERVISOR_TAG)
    shortcut(if (isRedo) CommonTrigger.Redo else CommonTrigger.Undo)

    val editorsModel = required(CommonDataKeys.editorModel)
    val editorEntityKey = optional(FleetDataKeys.editorEntity)

    writeEditorDynamic(UndoActionsEditorUndoActionClosure1x1(editorsModel, undoRedoInfoFun, editorEntityKey, isRedo))
  })
}

suspend fun completeGlobalUndo(
  user: UserEntity,
  groupsToUndo: List<UndoGroupReference>,
  alreadyCreatedGroupRef: UndoGroupReference?,
  description: String?,
  isRedo: Boolean,
) {
  // Holds the entity created on Started. It stays null if no Started event arrives, and then the
  // final stats merge is skipped.
  var lastCreatedRef: CrossFileChangeEntity? = null
  // If the service or its api is null, no events are collected and nothing is created.
  service(UndoApi)?.api?.completeGlobalUndo(
    userId = deprecatedUid(user),
    groupsToUndo = groupsToUndo,
    alreadyCreatedGroupRef = alreadyCreatedGroupRef,
    isRedo = isRedo
  )?.collect {
    when (it) {
      is UndoApi.GlobalUndoEvent.Started -> {
        lastCreatedRef = change {
          newCrossFileChangeEntity(it, description, isRedo)
        }
      }
      is UndoApi.GlobalUndoEvent.Problem -> {
        val ref = lastCreatedRef
        // A Problem event that arrives before any Started event throws IllegalArgumentException
        // here, which ends the collection.
        require(ref != null)
        change {
          // Each description is appended, so the list grows from [] to ["a"] and then to ["a",
          // "b"].
          ref[CrossFileChangeEntity.problemsAttr] = ref.getRequired(CrossFileChangeEntity.problemsAttr) + it.description
        }
      }
      is UndoApi.GlobalUndoEvent.Failed -> {
        change {
          createUndoFailedNotification(isRedo)
        }
      }
    }
  }
  lastCreatedRef?.let { ref ->
    val globalUndoModel = user.globalUndoModel
    // the group's stats are merged only once the global undo group is finished
    waitFor {
      // A log entry that is missing counts as not finished, so the wait lasts until the entry
      // exists and is finished.
      globalUndoModel.globalUndoLogEntry(ref.globalUndoLogRef)?.finished ?: false
    }
    change {
      val globalUndoLogEntry = globalUndoModel.globalUndoLogEntry(ref.globalUndoLogRef)
      // The entry is read again inside this transaction, so its stats are the ones recorded after
      // it finished.
      ref[CrossFileChangeEntity.statsAttr] = ref.getRequired(CrossFileChangeEntity.statsAttr).plus(globalUndoLogEntry?.stats)
    }
  }
}

private fun ChangeScope.newCrossFileChangeEntity(
  event: UndoApi.GlobalUndoEvent.Started,
  description: String?,
  isRedo: Boolean,
): CrossFileChangeEntity {
  return CrossFileChangeEntity.new {
    it[CrossFileChangeEntity.globalUndoLogRefAttr] = event.globalGroupRef
    it[CrossFileChangeEntity.statsAttr] = event.stats
    it[CrossFileChangeEntity.problemsAttr] = listOf()
    val action = if (isRedo) "Redo" else "Undo"
    it[CrossFileChangeEntity.captionAttr] = action
    // For example, Undo with description "Rename" gives "Undo 'Rename'", while a null or empty
    // description gives just "Undo".
    it[CrossFileChangeEntity.fullCaptionAttr] = when {
      description.isNullOrEmpty() -> action
      else -> "$action '$description'"
    }
  }
}
