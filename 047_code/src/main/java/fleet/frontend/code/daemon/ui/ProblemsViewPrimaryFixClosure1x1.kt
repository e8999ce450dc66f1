/*
 * Builds the context menu for a primary fix. The menu is a single "Copy Quick Fix Name" action
 * whose callback is given the plugin scope and the fix name.
 */
package fleet.frontend.code.daemon.ui

import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class ProblemsViewPrimaryFixClosure1x1(private val pluginScope: PluginScope, private val fixName: String) : (ElnoviaContext, ActionContext) -> List<MenuItem> {
  override fun invoke(context: ElnoviaContext, actionContext: ActionContext): List<MenuItem> {
    val items = listOf(MenuItem.Action("Copy Quick Fix Name", callback = ProblemsViewPrimaryFixClosure1x1x1(pluginScope, fixName)))
    return items
  }
}
