/*
 * Renders the inline Replace button for one place in the search results, with the plugin scope,
 * view and place captured and handed to the click closure.
 */
package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.exists
import fleet.common.places.PlaceEntity
import fleet.compose.theme.components.SmallButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger

internal class SearchViewInlineItemActionsClosure1x2(
  private val view: SearchViewEntity,
  private val place: PlaceEntity,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // Show the number of selected places when this place is part of a multi-selection
    val label = if (view.exists() && view.selectedPlaces.size > 1 && view.selectedPlaces.contains(place)) {
      "Replace ${view.selectedPlaces.size}"
    } else {
      "Replace"
    }
    // The tooltip text stays "Replace" even when the button label carries a count.
    context.withTooltip("Replace", CommonTrigger.ReplaceOne) {
      SmallButton(text = label, onClick = SearchViewInlineItemActionsClosure1x2x1x1(pluginScope, view, place))
    }
  }
}
