package fleet.frontend.ui.triggers

import fleet.frontend.actions.registerKeyBoundableAction
import fleet.kernel.plugins.ContributionScope

/** Lets keymaps bind keys to the actions the elnovia components handle, which no registered action answers. */
fun ContributionScope.registerKeyBoundableActions() {
  elnoviaComponentsActionIds().forEach { registerKeyBoundableAction(it) }
}
