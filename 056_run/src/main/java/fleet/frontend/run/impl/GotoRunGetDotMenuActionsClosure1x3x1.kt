/*
 * Action callback that disregards its PerformScope argument and calls the captured item's
 * onDeleteAction with the captured plugin scope.
 */
package fleet.frontend.run.impl

import fleet.kernel.plugins.PluginScope
import elnovia.model.PerformScope

internal class GotoRunGetDotMenuActionsClosure1x3x1(
    private val item: GotoRunItem,
    private val pluginScope: PluginScope,
) : (PerformScope) -> Unit {

    override fun invoke(performScope: PerformScope) {
        item.onDeleteAction(pluginScope)
    }
}
