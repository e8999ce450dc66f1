package fleet.frontend.debug

import fleet.frontend.actions.reportedActions
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.kernel.plugins.ContributionScope

/**
 * Reports every debug action id, so adding an entry to DebugActionIds is enough to report it.
 */
fun ContributionScope.registerDebugActionIds() {
  reportedActions { DebugActionIds.entries.map { it.id } }
}
