package fleet.frontend.ui.places.searchView

import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerSearchViewActionIds() {
  reportedActions { SearchViewActions.entries.map { it.id } }
}
