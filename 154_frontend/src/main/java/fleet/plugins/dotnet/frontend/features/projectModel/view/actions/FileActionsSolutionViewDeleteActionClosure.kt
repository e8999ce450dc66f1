/*
 * Builds the delete action for the solution view. When triggered, it cancels any tree search and
 * reads the target items. In a launched coroutine, it asks for confirmation if a project folder is
 * among them, then deletes the items that support deletion.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.showAlertDialog
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectFolderTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDelete
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.regularDelete

import kotlinx.coroutines.launch

import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

internal object FileActionsSolutionViewDeleteActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val treeModelArg = buildAction.required(SolutionViewTreeKeys.treeModel)
    val nodes = buildAction.required(SolutionViewTreeKeys.TargetTreeItems)
    val windowEntity = buildAction.required(FleetDataKeys.window)
    return buildAction.callback {

      val model = getValue(treeModelArg)
      // The search is cancelled before the target items are read, and stays cancelled even if the
      // user later cancels the dialog.
      model.cancelSearch()

      val treeItems = getValue(nodes)

      // The dialog suspends, so confirmation and deletion run in a coroutine rather than in the
      // callback itself.
      coroutineScope.launch {
        // deleting a project folder asks for confirmation first
        if (treeItems.any { it is SolutionViewProjectFolderTreeItem }) {
          val result = showAlertDialog(title = "Delete Folder",
                                       description = "Do you want to delete folder? This action cannot be undone",
                                       windowEntity = getValue(windowEntity),
                                       actions = arrayOf(AlertDialogAction.Cancel(), AlertDialogAction.Confirm("Delete", primary = true)))
          // Any result other than Confirm, such as Cancel, ends the coroutine with nothing
          // deleted.
          if (result.type != AlertDialogActionType.Confirm) {
            return@launch
          }
        }
        // Items that do not support deletion are skipped without notice; if none do, an empty list
        // is passed.
        regularDelete(treeItems.filterIsInstance<SolutionViewTreeItemWithDelete>())
      }
    }
  }
}
