package fleet.frontend.ui.places.searchView

import fleet.frontend.places.SearchViewEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

/**
 * Click on the search-mode chevron: flips the view between find and replace in a saga tied to the
 * view, so the change is dropped once the view is gone.
 */
internal class SearchViewSearchModeChevronClosure1x1x1(
  private val pluginScope: PluginScope,
  private val view: SearchViewEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(handler: HandlerScope) {
    pluginScope.saga(view) {
      change(SearchViewSearchModeChevronClosure1x1x1x1x1(view))
    }
  }
}
