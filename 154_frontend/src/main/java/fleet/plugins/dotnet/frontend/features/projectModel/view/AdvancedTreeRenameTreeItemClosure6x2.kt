/*
 * A no-argument callback that forwards the action collector, plugin scope, tree item and text
 * input model to cancelRename. It lets a second trigger run the same cancel step as a plain
 * function value.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.ActionContextCollector
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename

import elnovia.ui.components.TextInputModel

class AdvancedTreeRenameTreeItemClosure6x2(
  private val actionContextCollector: ActionContextCollector,
  private val pluginScope: PluginScope,
  private val solutionViewTreeItem: SolutionViewTreeItemWithRename,
  private val textInputModel: TextInputModel
) : () -> Unit {
  override fun invoke() {
    cancelRename(actionContextCollector, pluginScope, solutionViewTreeItem, textInputModel)
  }
}
