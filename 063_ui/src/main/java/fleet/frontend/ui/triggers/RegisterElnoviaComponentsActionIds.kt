package fleet.frontend.ui.triggers

import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerElnoviaComponentsActionIds() {
  reportedActions { elnoviaComponentsActionIds() }
}
