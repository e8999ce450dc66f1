/*
 * Perform handler for the new-project action. It resolves the tree model and cursor item from the
 * perform scope, clears the tree search, and then opens the new .NET project dialog for that item
 * through the plugin scope.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.showNewDotnetProjectDialog

import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.tree.TreeModel

internal class NewActionsNewProjectActionClosure1x1(
    private val treeModel: Requirement<TreeModel<SolutionViewTreeItem>>,
    private val cursorTreeItem: Requirement<SolutionViewTreeItem?>,
    private val pluginScope: PluginScope
) : (PerformScope) -> Unit {
    override fun invoke(performScope: PerformScope) {
        performScope.getValue(treeModel).cancelSearch()
        // The requirement allows null, but the !! makes a present cursor item a precondition.
        val nodeUnderCursor = performScope.getValue(cursorTreeItem)!!

        pluginScope.changeAsync { showNewDotnetProjectDialog(nodeUnderCursor) }
    }
}
