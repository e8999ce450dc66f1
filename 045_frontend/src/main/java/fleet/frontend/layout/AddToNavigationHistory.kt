package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.addPlace

/**
 * Records the view's current place in the history of the tab group holding it; a view outside a
 * tab group has no history. An experimental navigation entry is kept apart from its neighbour.
 */
@Suppress("UNCHECKED_CAST")
fun ViewEntity<*>.addToNavigationHistory(changeScope: ChangeScope, experimentalNavigation: Boolean) {
  val group = tabGroup ?: return
  group.navigationHistory.addPlace(changeScope, this as ViewEntity<Any>, addNeighbourPlace = experimentalNavigation)
}
