package fleet.frontend.ui.places.searchView

import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach

/** Runs the search of every search view while the view exists, again whenever its query changes. */
fun ContributionScope.registerSearchTabWorker(pluginScope: PluginScope) {
  worker {
    SearchViewEntity.each().launchOnEach(SearchWorkerRegisterSearchTabWorkerClosure1x1(pluginScope))
  }
}
