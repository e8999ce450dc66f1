/*
 * Builds a one-item menu for a primary fix, and its only action copies the fix name to the
 * clipboard. The copy runs in a saga on the plugin scope.
 */
package fleet.frontend.code.daemon.ui

import fleet.compose.theme.components.MenuItem
import fleet.frontend.actions.getWindowManager
import fleet.frontend.clipboard.putToClipboard
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class ProblemsViewPrimaryFixClosure1x1(
    private val pluginScope: PluginScope,
    private val fixName: String
) : (ElnoviaContext, ActionContext) -> List<MenuItem> {
    override fun invoke(withMenu: ElnoviaContext, it: ActionContext) = listOf(
        MenuItem.Action(
            title = "Copy Quick Fix Name",
            action = { ac ->
                pluginScope.saga {
                    // The window manager comes from the action's own context ac, not from the
                    // outer ActionContext.
                    putToClipboard(ac.getWindowManager(), fixName)
                }
            }
        ),
    )
}
