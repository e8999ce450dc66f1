package fleet.frontend.ui.gotoPanel

import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

/**
 * Reports every tab switcher action id, so adding an entry to SwitcherActionIds is enough to report it.
 */
fun ContributionScope.registerSwitcherActionIds() {
  reportedActions { SwitcherActionIds.entries.map { it.id } }
}
