/*
 * Registers editor Undo and Redo actions and runs a global undo through the undo service. Each
 * action is built by `editorUndoAction` with one flag, which selects the action id, title,
 * shortcut and the function that supplies the undo info. The editor write itself is handed to a
 * closure object. `completeGlobalUndo` reads the service's event stream and records the run in an
 * `UndoChangeEntity`. It then waits until the global undo log marks the entry finished and adds
 * that entry's stats to the entity.
 */
package fleet.plugins.misc.frontend.undo

import andel.undo.UndoGroupReference
import andel.undo.UndoInfo
import fleet.api.workspace.document.UndoApi
import fleet.common.document.globalUndoModel
import fleet.common.document.stats
import fleet.common.undo.service
import fleet.common.user.UserEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.writeEditorDynamic
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.waitFor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import kotlin.reflect.KFunction
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

/**
 * `pluginScope` is not read here; only the two undo and redo actions are contributed.
 */
internal fun ContributionScope.undoActions(pluginScope: PluginScope) {
  actions(
    editorUndoAction(true),
    editorUndoAction(false)
  )
}

private fun editorUndoAction(
  isRedo: Boolean,
): Action {
  // The redo flag selects the first closure and the undo flag selects the second.
  val undoRedoInfoFun: KFunction<UndoInfo> =
    if (isRedo) UndoActionsEditorUndoActionUndoRedoInfoFunClosure else UndoActionsEditorUndoActionUndoRedoInfoFunClosure2
  return buildAction(
    ActionId(if (isRedo) "editor/redo" else "editor/undo"),
    if (isRedo) "Redo" else "Undo",
  ) {
    shortcut(if (isRedo) CommonTrigger.Redo else CommonTrigger.Undo)
    // Because the editor model is required and the editor entity is optional, the action can still
    // run for editors that have no entity.
    val editorModel = required(CommonDataKeys.editorModel)
    val editorEntityKey = optional(FleetDataKeys.editorEntity)
    writeEditorDynamic(
      UndoActionsEditorUndoActionClosure1x1(editorModel, undoRedoInfoFun, editorEntityKey, isRedo)
    )
  }
}

suspend fun completeGlobalUndo(user: UserEntity, groupsToUndo: List<UndoGroupReference>, alreadyCreatedGroupRef: UndoGroupReference?, description: String?, isRedo: Boolean) {
  var lastChangeEntity: UndoChangeEntity? = null
  // If there is no service or API, or the stream is null, nothing is collected and the function
  // returns at the elvis below.
  UndoApi.service()?.api?.let { undoApi ->
    undoApi.completeGlobalUndo(user.deprecatedUid(), groupsToUndo, alreadyCreatedGroupRef, isRedo)?.collect { event ->
      when (event) {
        is UndoApi.GlobalUndoEvent.Failed -> {
          change(UndoActionsCompleteGlobalUndoClosure2x1(isRedo))
        }
        is UndoApi.GlobalUndoEvent.Problem -> {
          val lastUndoEntity = lastChangeEntity
          // A `Problem` event must follow a `Started` event, or `require` throws
          // `IllegalArgumentException`.
          require(lastUndoEntity != null)
          change { lastUndoEntity.problems += event.description }
        }
        is UndoApi.GlobalUndoEvent.Started -> {
          // Each `Started` event replaces the tracked entity, so later problems and the final
          // stats go to the newest one.
          lastChangeEntity = change {
            new(UndoChangeEntity::class) {
              globalUndoLogRef = event.globalGroupRef
              stats = event.stats
              changeDescription = description
              redo = isRedo
              problems = emptyList()
            }
          }
        }
      }
    }
  }
  // If no `Started` event arrived, the function returns without waiting.
  val undoChangeEntity = lastChangeEntity ?: return
  val globalUndoModel = user.globalUndoModel
  // This suspends until the log entry exists and is flagged finished.
  waitFor {
    globalUndoModel.globalUndoLogEntry(undoChangeEntity.globalUndoLogRef)?.finished == true
  }
  change {
    undoChangeEntity.stats = undoChangeEntity.stats + globalUndoModel.globalUndoLogEntry(undoChangeEntity.globalUndoLogRef)?.stats
  }
}

/**
 * This is true when the receiver equals any of the given values, and false when no values are
 * passed.
 */
internal fun UndoInfo.Completeness.isOneOf(vararg values: UndoInfo.Completeness): Boolean =
  values.contains(this)
