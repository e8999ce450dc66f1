package fleet.frontend.ui.places.searchView

import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.gotoPanel.replaceAllEverywhere

/**
 * Replaces every match of the view's query with its replacement, reporting failures as they arrive, then has the
 * searches of the view's files search again, so that the matches replaced leave its results.
 */
internal suspend fun onReplaceAll(view: SearchViewEntity) {
  replaceAllEverywhere(view.query, view.replacement).collect(SearchViewOnReplaceAllResClosure1x1)
  view.sessions.forEach { it.refresh() }
}
