/*
 * Pointer handler for a tab item: on each event it schedules an asynchronous change that shows the
 * tab in the given window and requests focus.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.input.pointer.PointerInputChange
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class TabGroupViewRenderTabItemClosure2x2(
  private val pluginScope: PluginScope,
  private val tab: TabEntity,
  private val window: WindowEntity,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(cx: HandlerScope, change: PointerInputChange) {
    pluginScope.changeAsync {
      // The tab may be gone by the time the change runs, so it is checked first; a missing tab
      // leaves the change doing nothing.
      if (tab.exists()) {
        show(tab, ShowOpts(requestFocus = true, window = window))
      }
    }
  }
}
