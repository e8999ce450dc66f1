/*
 * Opens a search view for a TextSearchLocation. A single change call creates the search view
 * entity together with its tree-group settings, and the view type then builds a View around that
 * entity. The header, the reported location and the renderer all read the created entity, not the
 * incoming location. Only the close-button flag is taken from the location.
 */
package fleet.frontend.ui.places.searchView

import fleet.common.settings.querySettingsKey
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.places.TextSearchLocation
import fleet.frontend.ui.places.PlacesTreeGroupSettingsEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import elnovia.impl.Runtime.closure
import kotlinx.coroutines.CoroutineScope

internal class SearchViewSearchExtClosure1x2(
    private val viewType: ViewTypeBuilder<TextSearchLocation>,
    private val pluginScope: PluginScope,
) : suspend (CoroutineScope, TextSearchLocation) -> View<TextSearchLocation> {
    override suspend fun invoke(scope: CoroutineScope, location: TextSearchLocation): View<TextSearchLocation> {
        // Because newSearchView runs inside change, the entity and its settings are created in one
        // transaction. The resulting pair is then split into the entity and its settings.
        val (searchView, settings) = change<Pair<SearchViewEntity, PlacesTreeGroupSettingsEntity>> {
            newSearchView(location.query, location.replacement, location.searchMode)
        }

        return viewType.View(searchView) {
            closingPolicy {
                // Closing by button and closing by shortcut both follow the location's flag.
                // Closing by menu action is always allowed, and automatic closing is always
                // refused.
                allowClosingByButton = location.hasCloseButton
                allowClosingByShortcut = location.hasCloseButton
                allowClosingByMenuAction = true
                canBeAutomaticallyClosed { false }
            }

            header {
                // A blank query such as a few spaces gives the title "Search". Any other query
                // text becomes the title, and the tooltip reuses it.
                displayName = searchView.query.text.let { text -> if (text.isBlank()) "Search" else text.toString() }
                tooltipText = displayName
                // with the islands layout the icon is hidden while the query is blank
                icon = if (querySettingsKey(IslandsLayoutKey.islandsEnabledKey) && searchView.query.text.isBlank()) null
                else IconKeys.search
            }

            currentLocation {
                // The location is rebuilt from the entity's current query, replacement and mode.
                // hasCloseButton is carried over from the opening location.
                TextSearchLocation(searchView.query, searchView.replacement, searchView.mode, location.hasCloseButton)
            }

            // The renderer's closure captures pluginScope, the entity and its settings, and passes
            // them to searchView.
            Renderer(
                closure(
                    pluginScope,
                    searchView,
                    settings,
                ) { searchView(pluginScope, searchView, settings) },
            )
        }
    }
}
