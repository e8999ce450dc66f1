package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import andel.undo.asUndoStack
import fleet.common.document.FileTreeUndoGroupView
import fleet.common.document.FileTreeUndoLog
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.misc.frontend.undo.completeGlobalUndo
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

/**
 * Undo (or, with [redo], redo) in the solution view. The view's edits (create, rename, move and
 * delete of items) change files inside grouped undo operations, so they stand in the file tree
 * undo log: the newest group of that log is undone or redone; an empty log does nothing. Active
 * only where the solution view tree is focused, on the Undo or Redo shortcut.
 */
fun solutionViewTreeUndoAction(redo: Boolean): Action =
  buildAction(if (redo) DotnetActionId.Redo.id else DotnetActionId.Undo.id, if (redo) "Redo" else "Undo") {
    required(SolutionViewTreeKeys.treeModel)
    shortcut(if (redo) CommonTrigger.Redo else CommonTrigger.Undo)
    callback {
      findPluginScope(DotnetPlugin).saga {
        val user = currentUser()
        val log = FileTreeUndoLog(user)
        val group = log.asUndoStack(redo).firstOrNull()?.index ?: return@saga
        val description = (log.resolve(group) as? FileTreeUndoGroupView)?.description
        completeGlobalUndo(user, listOf(group), alreadyCreatedGroupRef = null, description = description, isRedo = redo)
      }
    }
  }
