/*
 * Handles the new-file context action in the solution view. It clears any active tree search and
 * checks that the item under the cursor has a location. It then hands the work to a coroutine
 * launched in the given scope.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.cursorNode
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object NewActionsNewFileContextActionClosure : (CoroutineScope, ActionContext) -> Propagate {

    override fun invoke(scope: CoroutineScope, actionContext: ActionContext): Propagate {
        val treeModel = actionContext.get(SolutionViewTreeKeys.treeModel)!!
        treeModel.cancelSearch()
        // If the cursor item has no location, this returns CONTINUE so that other handlers can
        // take the action.
        val anchorItem = cursorNode(actionContext) as? SolutionViewTreeItemWithLocation ?: return Propagate.CONTINUE

        scope.launch(block = NewActionsNewFileContextActionClosure1x1(anchorItem, treeModel))
        return Propagate.STOP
    }

}
