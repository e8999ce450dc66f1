package fleet.frontend.ui.triggers

import fleet.frontend.actions.actionOwners
import fleet.kernel.plugins.ContributionScope

/**
 * The elnovia components own the actions they handle under their own name, the first segment of
 * those actions' ids (for example "text-input" or "drop-down").
 */
fun ContributionScope.registerElnoviaComponentsActionOwners() {
  actionOwners {
    elnoviaComponentsActionIds().map { it.id.substringBefore('/') }.distinct()
  }
}
