/*
 * Renders a search view's places tree with its header. It reads the view's results and query text,
 * builds the filtering menu actions from the two toggles, and passes both to placesTreeWithHeader
 * along with callbacks. Selection changes are written back to the view in a saga. Cancel calls
 * cancelSearch. The header, placeholder and inline actions are all built from the same view and
 * searcher.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne

import fleet.frontend.layout.LayoutEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.places.Match
import fleet.frontend.ui.places.PlacesTreeGroupSettingsEntity
import fleet.frontend.ui.places.placesTreeWithHeader
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import kotlinx.coroutines.CoroutineScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.SpeedSearchOptions

internal class SearchViewSearchViewClosure2(
  private val view: SearchViewEntity,
  private val pluginScope: PluginScope,
  private val queryPathToggle: StateCell<Boolean>,
  private val queryMaskToggle: StateCell<Boolean>,
  private val settings: PlacesTreeGroupSettingsEntity,
  private val searcher: Searcher,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // the view entity that refers to this search view
    val entity: ViewEntity<*>? = lookupOne(SearchViewSearchViewClosure2x1, view)
    val results = view.results
    // Only a zero-length query counts as empty, so a query of spaces still counts as non-empty.
    val searchEmpty = view.query.text.isEmpty()
    val speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.Default()
    val filteringMenuItems = context.filteringMenuItems(
      pluginScope,
      queryPathToggle,
      queryMaskToggle,
      SearchViewSearchViewClosure2x2(searcher, view))
    // If the lookup finds no view entity, null is passed as the layout.
    context.placesTreeWithHeader(
      settings = settings,
      layout = entity as LayoutEntity?,
      places = results,
      searchEmpty = searchEmpty,
      muteErrorResults = true,
      onSelectionChanged = { selectedItems ->
        (pluginScope as CoroutineScope).saga(view) {
          change {
            // The view may have been deleted before the saga runs; in that case the change block
            // returns null and writes nothing.
            if (view.exists()) {
              // Only selected items that wrap a Match are kept. For example, selecting two matches
              // and one group node stores two places, and repeated matches collapse in the set.
              view.selectedPlaces = selectedItems.mapNotNull { (it.item as? Match)?.match }.toSet()
              view
            }
            else {
              null
            }
          }
        }
      },
      onCancel = {
        cancelSearch(pluginScope, view)
      },
      inlineItemActions = { place, _, opts ->
        InlineItemActions(pluginScope, view, place, opts)
      },
      speedSearchOptions = speedSearchOptions,
      actions = filteringMenuItems,
      autoExpandLimit = 1000,
      placeholder = { requestFocus ->
        searchViewPlaceholder(view, searcher, requestFocus)
      },
      header = { _, _, _ ->
        SearchViewHeader(pluginScope, view, searcher, queryMaskToggle, queryPathToggle)
      })
  }
}
