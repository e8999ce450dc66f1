/*
 * When invoked, returns the captured view's current query paired with the set from
 * SharedWorkspaceRootEntity.all(), both read at call time rather than at construction.
 */
package fleet.frontend.ui.places.searchView

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity

internal class SearchWorkerRegisterSearchTabWorkerClosure1x1x1x1(private val view: SearchViewEntity) : () -> Pair<TextSearchQuery, Set<SharedWorkspaceRootEntity>> {
  override fun invoke(): Pair<TextSearchQuery, Set<SharedWorkspaceRootEntity>> = view.query to SharedWorkspaceRootEntity.all()

}
