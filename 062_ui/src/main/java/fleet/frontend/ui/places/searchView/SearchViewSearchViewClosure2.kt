/*
 * Renders the search view's results as a places tree when invoked with a UI context. It reads the
 * tool background colour from the theme, finds the single view entity that refers to this search
 * view, builds the filtering menu, and hands everything to placesTreeWithHeader. The search,
 * select and render handlers, the placeholder and the bottom header all share the same search view
 * entity and plugin scope. The two toggle cells are passed both to the menu and to the header, so
 * both read the same state.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.places.PlacesTreeGroupSettingsEntity
import fleet.frontend.ui.places.placesTreeWithHeader
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.SpeedSearchOptions
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1

internal class SearchViewSearchViewClosure2(
    private val view: SearchViewEntity,
    private val pluginScope: PluginScope,
    private val queryPathToggle: StateCell<Boolean>,
    private val queryMaskToggle: StateCell<Boolean>,
    private val settings: PlacesTreeGroupSettingsEntity,
    private val searcher: Searcher,
) : (ElnoviaContext) -> Unit {

    override fun invoke(context: ElnoviaContext) {
        val backgroundColor = context.theme[ThemeKeys.toolBackground]

        // Find the single view entity that refers to this search view, if any
        val viewProperty = SearchViewSearchViewClosure2x1 as KMutableProperty1<*, *>
        // Queries the thread-bound database for ViewEntity instances whose property equals this
        // search view.
        val viewEntities = lookupImpl(
            DbContext.threadBound.impl,
            viewProperty as KProperty1<*, *>,
            view,
            ViewEntity::class
        ) as Iterable<*>
        // found marks whether a match has been seen, so a second match can be detected. With zero
        // matches, single stays null. With one match, it holds that entity. With two, the loop
        // throws on the second element.
        var single: Any? = null
        var found = false
        for (element in viewEntities) {
            if (found) {
                throw IllegalArgumentException(
                    "Collection contains more than one matching element: $single, $element  searched prop $viewProperty and value $view"
                )
            }
            single = element
            found = true
        }
        // A null layout is passed on to the tree as a null entity.
        val layout = single as ViewEntity?

        val searchViewResults = view.results
        // An empty query text is passed to the tree as queryEmpty.
        val searchViewQueryEmpty = view.query.text.isEmpty()
        val speedSearchOptions = SpeedSearchOptions.Default()
        val menuItems = context.filteringMenuItems(
            pluginScope,
            queryPathToggle,
            queryMaskToggle,
            SearchViewSearchViewClosure2x2(searcher, view)
        )

        // The tree is always rendered as focused, and its node count is capped by nodeLimit.
        context.placesTreeWithHeader(
            treeModel = searchViewResults,
            queryEmpty = searchViewQueryEmpty,
            focused = true,
            settings = settings,
            entity = layout as LayoutEntity?,
            backgroundColor = backgroundColor,
            menuItems = menuItems,
            onSearch = SearchViewSearchViewClosure2x3(pluginScope, view),
            onSelect = SearchViewSearchViewClosure2x4(pluginScope, view),
            onRender = SearchViewSearchViewClosure2x5(pluginScope, view),
            speedSearchOptions = speedSearchOptions,
            placeholder = { requester -> searchViewPlaceholder(view, searcher, requester) },
            bottomContent = { _, _, _ ->
                SearchViewHeader(pluginScope, view, searcher, queryMaskToggle, queryPathToggle)
            },
            nodeLimit = 1000,
        )
    }
}
