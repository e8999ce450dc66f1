/*
 * Renders the large "Replace All" button for the search view. A click runs a separate closure
 * built from the plugin scope and view, and nothing here checks the selection or mode.
 */
package fleet.frontend.ui.places.searchView

import fleet.compose.theme.components.LargeButton
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class SearchViewSearchReplacementClosure1x2(
  private val pluginScope: PluginScope,
  private val view: SearchViewEntity,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.LargeButton(text = "Replace All", onClick = SearchViewSearchReplacementClosure1x2x1(pluginScope, view))
  }
}
