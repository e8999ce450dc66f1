package fleet.frontend.ui.places

import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerPlacesActionIds() {
  reportedActions { PlacesActionId.all }
}
