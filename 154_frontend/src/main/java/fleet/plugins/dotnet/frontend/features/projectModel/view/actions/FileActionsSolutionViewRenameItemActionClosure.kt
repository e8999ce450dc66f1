/*
 * Starts a rename of the solution-view node under the cursor. It selects that node in the tree
 * model, cancels any tree search, and then launches the rename work inside withEntities for the
 * node's view.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.kernel.withEntities
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.cursorNode
import fleet.plugins.dotnet.frontend.features.projectModel.view.treePath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object FileActionsSolutionViewRenameItemActionClosure : (CoroutineScope, ActionContext) -> Propagate {
    override fun invoke(scope: CoroutineScope, actionContext: ActionContext): Propagate {
        // With no cursor node the action returns CONTINUE. Otherwise it returns STOP right after
        // launching, before the launched work runs.
        val item = cursorNode(actionContext) ?: return Propagate.CONTINUE
        actionContext.get(SolutionViewTreeKeys.treeModel)?.select(item.treePath())
        actionContext.get(SolutionViewTreeKeys.treeModel)?.cancelSearch()
        scope.launch {
            withEntities(item.view, FileActionsSolutionViewRenameItemActionClosure1x1x1(item))
        }
        return Propagate.STOP
    }
}
