/*
 * Renders the search view as a (context, render options) callback. It captures the plugin scope,
 * search view entity and tree group settings, then calls searchView on the given context between a
 * matching enterScope and exitScope pair. The RenderOptions argument is not used.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.navigation.RenderOptions
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.places.PlacesTreeGroupSettingsEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class SearchViewSearchExtClosure1x2x2x4(private val pluginScope: PluginScope,
                                                private val searchView: SearchViewEntity,
                                                private val settings: PlacesTreeGroupSettingsEntity) : (ElnoviaContext, RenderOptions) -> Unit {
  override fun invoke(renderer: ElnoviaContext, options: RenderOptions) {
    elnovia.impl.Runtime.enterScope(renderer, 1984)
    renderer.searchView(pluginScope, searchView, settings)
    elnovia.impl.Runtime.exitScope(renderer)
  }
}
