/*
 * Handles replacement text by starting a saga on the plugin scope and view, with a body built from
 * that view and the received text; the handler scope is not forwarded.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class SearchViewSearchReplacementClosure1x1(private val pluginScope: PluginScope, private val view: SearchViewEntity) : (HandlerScope, String) -> Unit {
  override fun invoke(inputScope: HandlerScope, text: String) {
    saga(pluginScope, view, body = SearchViewSearchReplacementClosure1x1x1(view, text))
  }
}
