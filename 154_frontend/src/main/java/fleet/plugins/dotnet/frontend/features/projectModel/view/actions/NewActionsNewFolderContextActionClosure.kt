/*
 * Handles the new-folder context action in the solution view. It follows the same steps as the
 * new-file handler, but calls createNewItem directly with true as its last argument.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.cursorNode
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object NewActionsNewFolderContextActionClosure : (CoroutineScope, ActionContext) -> Propagate {
    override fun invoke(scope: CoroutineScope, actionContext: ActionContext): Propagate {
        val treeModel = actionContext.get(SolutionViewTreeKeys.treeModel)!!
        treeModel.cancelSearch()
        val anchorItem = cursorNode(actionContext) as? SolutionViewTreeItemWithLocation ?: return Propagate.CONTINUE

        // launch returns at once, so STOP is reported before createNewItem finishes, and any
        // exception goes to the scope rather than to the caller.
        scope.launch {
            createNewItem(anchorItem, treeModel, true)
        }
        return Propagate.STOP
    }

}
