/*
 * Supplies a context menu with a single item that disables sticky lines; its action closure
 * receives the plugin scope.
 */
package fleet.frontend.stickyLinesView

import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class StickyLinesViewStickyLinesViewClosure1x2x1(private val pluginScope: PluginScope) : (ElnoviaContext, ActionContext) -> List<MenuItem> {
  /**
   * Both context arguments are ignored, and a new list is built on each call.
   */
  override fun invoke(menuContext: ElnoviaContext, actionContext: ActionContext): List<MenuItem> =
    listOf(
      MenuItem.Action(
        text = "Disable Sticky Lines",
        action = StickyLinesViewStickyLinesViewClosure1x2x1x1(pluginScope)
      )
    )
}
