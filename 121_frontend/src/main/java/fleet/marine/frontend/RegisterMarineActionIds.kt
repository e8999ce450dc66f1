package fleet.marine.frontend

import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

/**
 * Reports the ids of the notebook terminal's actions (run a cell, walk the history, move between
 * cells), as every plugin reports the ids of its actions.
 */
internal fun registerMarineActionIds(scope: ContributionScope) {
  scope.reportedActions { MarineActionIds.entries.map { it.id } }
}
