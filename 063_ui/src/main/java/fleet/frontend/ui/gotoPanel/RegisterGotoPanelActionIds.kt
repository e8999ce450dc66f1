package fleet.frontend.ui.gotoPanel

import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

/**
 * Reports every goto panel action id, so adding an entry to GotoActionIds is enough to report it.
 */
fun ContributionScope.registerGotoPanelActionIds() {
  reportedActions { GotoActionIds.entries.map { it.id } }
}
