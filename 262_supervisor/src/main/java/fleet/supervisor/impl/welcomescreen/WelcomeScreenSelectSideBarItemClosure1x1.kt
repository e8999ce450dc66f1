package fleet.supervisor.impl.welcomescreen

import fleet.dock.connectors.WelcomeScreenItemKey
import elnovia.ClosureContext
import elnovia.model.PerformScope
import elnovia.model.Requirement

/** Selects the side bar item that the action's data context names. */
internal class WelcomeScreenSelectSideBarItemClosure1x1(
  private val onSelect: ClosureContext.(WelcomeScreenItemKey) -> Unit,
  private val key: Requirement<WelcomeScreenItemKey>,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    val item = with(scope) { key.value }
    ClosureContext.onSelect(item)
  }
}
