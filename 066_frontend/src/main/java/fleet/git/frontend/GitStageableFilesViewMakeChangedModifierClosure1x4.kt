/*
 * Action that stages each captured tree item: invoke ignores its ActionContext and, inside a saga
 * in the plugin scope, calls setStaged(true) on every item in list order.
 */
package fleet.git.frontend

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.ActionContext
import elnovia.ui.components.tree.TreeItem

internal class GitStageableFilesViewMakeChangedModifierClosure1x4(private val pluginScope: PluginScope, private val targetTreeItems: List<TreeItem<StageableItem>>) : (ActionContext) -> Unit {
  override fun invoke(it: ActionContext) {
    pluginScope.saga {
      targetTreeItems.forEach { treeItem ->
        treeItem.item.setStaged(true)
      }
    }
  }
}
