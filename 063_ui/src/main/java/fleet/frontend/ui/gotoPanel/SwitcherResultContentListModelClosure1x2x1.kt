/*
 * Confirms a switcher selection by closing the dialog first and then showing and focusing the
 * first tab of the given state as an asynchronous change in the plugin scope. The event always
 * stops propagating. With an empty list, only the dialog closes.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.ui.layout.closeDialogAction
import fleet.kernel.plugins.PluginScope
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class SwitcherResultContentListModelClosure1x2x1(private val pluginScope: PluginScope, private val currentWindow: WindowEntity) : (HandlerScope, List<TabEntity>) -> Propagate {
  override fun invoke(scope: HandlerScope, state: List<TabEntity>): Propagate {
    performAction(scope.actionContext, closeDialogAction)
    state.firstOrNull()?.let { tab ->
      pluginScope.changeAsync {
        if (tab.exists()) {
          val origin = tab.window() ?: currentWindow
          show(tab, ShowOpts(focus = true, window = origin))
        }
      }
    }
    return Propagate.STOP
  }
}
