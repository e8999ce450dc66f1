/*
 * Pointer handler for a tab group: when invoked, it asynchronously asks the plugin scope to show
 * that group in the given window, reusing an existing tab.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.input.pointer.PointerInputChange

import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.kernel.plugins.PluginScope

import elnovia.ui.events.HandlerScope

internal class TabGroupViewTabGroupClosure1x2x1(
  private val pluginScope: PluginScope,
  private val tabGroup: TabGroupEntity,
  private val window: FleetWindowLayoutEntity
) : Function2<HandlerScope, PointerInputChange, Unit> {
  override fun invoke(
    handlerScope: HandlerScope,
    consume: PointerInputChange
  ) {
    // The handler scope and pointer change are not used; the show call runs inside changeAsync
    // rather than directly in the event handler.
    pluginScope.changeAsync {
      show(
        tabGroup,
        ShowOpts(useExistingTab = true,
          window = window.window()!!)
      )
    }
  }
}
