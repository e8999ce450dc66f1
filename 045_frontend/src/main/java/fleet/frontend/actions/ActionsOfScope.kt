package fleet.frontend.actions

import elnovia.model.Action
import fleet.kernel.plugins.ContributionScope

/** Registers [action] in [scope], as [ContributionScope.actions] does. */
fun actions(scope: ContributionScope, action: Action) {
  scope.actions(listOf(action))
}

@JvmName("actionsOfArray")
fun actions(scope: ContributionScope, actions: Array<Action>) {
  scope.actions(actions.asList())
}
