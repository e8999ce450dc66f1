/*
 * Supplier that pairs the search view's current query with every shared workspace root entity,
 * both read at call time, so a search worker receives them together.
 */
package fleet.frontend.ui.places.searchView

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity

internal class SearchWorkerRegisterSearchTabWorkerClosure1x1x1(private val view: SearchViewEntity) : () -> Pair<TextSearchQuery, Set<SharedWorkspaceRootEntity>> {
  override fun invoke(): Pair<TextSearchQuery, Set<SharedWorkspaceRootEntity>> =
    Pair(
      view.query,
      SharedWorkspaceRootEntity.all()
    )
}
