/*
 * A no-argument callback that passes its four captured values straight to cancelRename. A caller
 * can hand the cancel step around as a plain function without holding the action collector, plugin
 * scope, item and input model itself.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.ActionContextCollector
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename

import elnovia.ui.components.TextInputModel

class AdvancedTreeRenameTreeItemClosure6x1(
  private val actionContextCollector: ActionContextCollector,
  private val pluginScope: PluginScope,
  private val solutionViewTreeItem: SolutionViewTreeItemWithRename,
  private val textInputModel: TextInputModel
) : () -> Unit {
  override fun invoke() {
    cancelRename(actionContextCollector, pluginScope, solutionViewTreeItem, textInputModel)
  }
}
