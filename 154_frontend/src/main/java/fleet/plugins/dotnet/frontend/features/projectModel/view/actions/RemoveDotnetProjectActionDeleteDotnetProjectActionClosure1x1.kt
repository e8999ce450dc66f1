/*
 * Performs the delete action in the solution view. It cancels any tree search, then in a coroutine
 * reads the item under the cursor, its project-model tree entity and the undo service. It asks for
 * confirmation in an alert dialog, which may include the attached-files checkbox. On confirmation
 * it calls deleteProject on the tree's owner while holding the tree's modification mutex, inside
 * one grouped undo operation.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.workspace.document.UndoApi
import fleet.common.fs.doGroupedOperation
import fleet.common.undo.service
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.user.currentUser
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewSolutionFolderTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewUndoGroupKey
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.handleProjectModelAnswer
import fleet.util.UID
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

/**
 * Asks for confirmation and deletes the project or solution folder under the cursor.
 */
internal class RemoveDotnetProjectActionDeleteDotnetProjectActionClosure1x1(
  private val treeModel: Requirement<TreeModel<SolutionViewTreeItem>>,
  private val cursorTreeItem: Requirement<SolutionViewTreeItem?>,
  private val windowEntity: Requirement<WindowEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    // This runs at once, before the coroutine starts, so the search is cancelled even if the
    // deletion stops early.
    callback.getValue(treeModel).cancelSearch()
    callback.coroutineScope.launch {
      // Each of these early returns ends the action silently, before any dialog is shown.
      val projectTreeItem = callback.getValue(cursorTreeItem) ?: return@launch
      val tree = entityOnNonUniqueAttribute(ProjectModelTreeEntity.idAttr, projectTreeItem.key.treeKey) ?: return@launch
      val undoService = service(UndoApi)?.api ?: return@launch
      // A fresh random UID gives each deletion its own undo group.
      val undoGroupKey = SolutionViewUndoGroupKey("Delete dotnet project", UID.random())
      val removeAttachedFilesCheckbox = createRemoveAttachedFilesCheckbox(projectTreeItem)
      val dialogAction = showAlertDialog(
        title = when (projectTreeItem) {
          is SolutionViewProjectTreeItem -> "Delete Project"
          is SolutionViewSolutionFolderTreeItem -> "Delete Solution Folder"
          else -> "Delete"
        },
        message = "Do you want to delete '${projectTreeItem.name}'? This action cannot be undone",
        ownerWindowEntity = callback.getValue(windowEntity),
        actions = arrayOf(AlertDialogAction.Cancel(), AlertDialogAction.Confirm("Delete", trailing = true)),
        doNotAsk = removeAttachedFilesCheckbox
      )
      // Any dialog result other than Cancel counts as confirmation.
      if (dialogAction.type == AlertDialogActionType.Cancel) return@launch
      // The checkbox state is used only when the checkbox was offered. Otherwise attached files
      // are kept.
      val removeAttachedFiles = removeAttachedFilesCheckbox != null && dialogAction.doNotAsk
      withEntities(tree) {
        // The mutex keeps other changes to the same tree from running alongside this one.
        tree.modificationMutex.withLock {
          undoService.doGroupedOperation(currentUser(), undoGroupKey.toAttributes()) {
            // The deletion targets the item's node key, and its answer is passed to
            // handleProjectModelAnswer.
            handleProjectModelAnswer(tree.owner.deleteProject(projectTreeItem.key.nodeKey, removeAttachedFiles))
          }
        }
      }
    }
  }
}
