/*
 * Handles activation of the selected tree items by navigating to their breakpoints with focus in
 * the captured window. It returns whatever Propagate result navigateToBreakpoints gives, and it
 * does not use the handler scope argument.
 */
package fleet.frontend.debug

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.Propagate
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.events.HandlerScope

internal class BreakpointsViewBreakpointTreeTreeModelClosure3(private val pluginScope: PluginScope, private val window: WindowEntity) : (HandlerScope, List<TreeItem<*>>) -> Propagate {
  override fun invoke(handlerScope: HandlerScope, selected: List<TreeItem<*>>): Propagate =
    navigateToBreakpoints(selected, pluginScope, ShowOpts(focus = true, window = window))
}
