package fleet.frontend.ui.places.searchView

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.ActionContext

// Restarts the search in the background and returns the toggled state.
internal class SearchViewFilteringMenuItemsClosure1x2x1(
  private val pluginScope: PluginScope,
  private val research: suspend (ActionContext) -> Unit,
  private val actionContext: ActionContext,
) : (Boolean) -> Boolean {
  override fun invoke(it: Boolean): Boolean {
    // The saga is only launched, not awaited, so the toggled value returns before the new search
    // finishes.
    pluginScope.saga {
      research(actionContext)
    }
    return !it
  }
}
