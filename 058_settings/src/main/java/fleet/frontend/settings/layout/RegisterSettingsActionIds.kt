package fleet.frontend.settings.layout

import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

/**
 * Reports every settings action id, so adding an entry to SettingsActionIds is enough to report it.
 */
fun ContributionScope.registerSettingsActionIds() {
  reportedActions { SettingsActionIds.entries.map { it.id } }
}
