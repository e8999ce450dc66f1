package fleet.frontend.navigationBar

import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext
import elnovia.model.ActionContext

/**
 * Runs when the row of [item] opens in the popup's tree: the item fetches its children (a folder's entries), with the
 * action context of the popup.
 */
internal class NavigationBarTreeItemClosure2(
  private val pluginScope: PluginScope,
  private val item: WorkspaceTreeItem,
) : (ClosureContext, ActionContext) -> Unit {
  override fun invoke(context: ClosureContext, actionContext: ActionContext) {
    item.expand(actionContext)
  }
}
