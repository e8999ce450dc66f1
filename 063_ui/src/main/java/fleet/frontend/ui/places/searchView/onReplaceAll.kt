package fleet.frontend.ui.places.searchView

import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.gotoPanel.replaceAllEverywhere

/** Replaces every match of the view's query with its replacement, reporting failures as they arrive. */
internal suspend fun onReplaceAll(view: SearchViewEntity) {
  replaceAllEverywhere(view.query, view.replacement).collect(SearchViewOnReplaceAllResClosure1x1)
}
