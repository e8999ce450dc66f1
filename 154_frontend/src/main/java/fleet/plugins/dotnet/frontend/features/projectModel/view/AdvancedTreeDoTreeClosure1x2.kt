/*
 * Publishes the tree model itself into the focus data context, so anything reading focus data can
 * reach the whole model.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.foundation.FocusDataContext
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.ui.components.tree.TreeModel

internal class AdvancedTreeDoTreeClosure1x2(private val treeModel: TreeModel<SolutionViewTreeItem>) : (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        focusData.put(SolutionViewTreeKeys.treeModel, treeModel)
    }
}
