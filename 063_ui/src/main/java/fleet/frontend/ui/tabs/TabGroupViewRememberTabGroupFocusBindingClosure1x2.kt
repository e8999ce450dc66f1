/*
 * Reacts to a focus change by scheduling an asynchronous change through the plugin scope.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabGroupEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext

internal class TabGroupViewRememberTabGroupFocusBindingClosure1x2(private val pluginScope: PluginScope, private val tabGroup: TabGroupEntity) : (ClosureContext, Int?) -> Unit {
  override fun invoke(ccx: ClosureContext, focusedPartEid: Int?) {
    // The focused part id is handed on unchanged, null included, together with the tab group.
    pluginScope.changeAsync(TabGroupViewRememberTabGroupFocusBindingClosure1x2x1(tabGroup, focusedPartEid))
  }
}
