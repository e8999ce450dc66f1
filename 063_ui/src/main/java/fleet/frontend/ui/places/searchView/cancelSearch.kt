package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.exists
import fleet.frontend.places.SearchTask
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

/**
 * Stops the search tasks that [view] runs now; the places found so far stay in its results.
 */
internal fun cancelSearch(pluginScope: PluginScope, view: SearchViewEntity) {
  pluginScope.saga(view) {
    val sessions = change { if (view.exists()) view.sessions else emptyList() }
    sessions.forEach(SearchTask::cancel)
  }
}
