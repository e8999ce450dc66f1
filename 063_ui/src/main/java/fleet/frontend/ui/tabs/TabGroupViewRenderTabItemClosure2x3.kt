/*
 * Pointer handler that closes the tab by running closeTab inside a saga started from the plugin
 * scope.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.closeTab
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class TabGroupViewRenderTabItemClosure2x3(
  private val pluginScope: PluginScope,
  private val tab: TabEntity,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(cx: HandlerScope, change: PointerInputChange) {
    // The tab is passed to saga as well as captured by the block that closes it.
    pluginScope.saga(tab) {
      closeTab(tab)
    }
  }
}
