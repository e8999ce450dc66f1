/*
 * Copies the tree's current selection onto a search view inside a change. It returns the view when
 * the entity still exists, and null without writing anything when it does not.
 */
package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.places.PlacesTreeNode
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.places.Match
import elnovia.ui.components.tree.TreeItem

internal class SearchViewSearchViewClosure2x3x1x1(private val view: SearchViewEntity,
                                                 private val selectedItems: List<TreeItem<PlacesTreeNode>>) : (ChangeScope) -> SearchViewEntity? {
  override fun invoke(change: ChangeScope): SearchViewEntity? {
    return when (view.exists()) {
      true -> {
        // Only items whose node is a Match contribute, and the set collapses duplicates. For
        // example, two Match items with equal match values plus one non-Match node give a
        // one-element set.
        val selectedPlaces = selectedItems.mapNotNull { (it.item as? Match)?.match }.toSet()
        change.set(view, SearchViewEntity.selectedPlacesAttr, selectedPlaces)
        view
      }
      false -> null
    }
  }
}
