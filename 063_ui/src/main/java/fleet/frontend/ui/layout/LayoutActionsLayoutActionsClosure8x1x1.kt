/*
 * Closes the tabs around the active one, in order, when the action runs. It launches a coroutine,
 * checks that the active tab still exists, takes the other tabs from withSiblings, and keeps the
 * policies whose close action is available for this invocation. It then calls each close function
 * until one does not report CLOSED.
 */
package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.withSiblings
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.navigation.isCloseTabActionAvailable
import fleet.frontend.navigation.viewClosingPolicy
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class LayoutActionsLayoutActionsClosure8x1x1(
  private val activeTabReq: Requirement<TabEntity>,
  private val invokedByMenu: Requirement<Unit?>
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    performScope.coroutineScope.launch {
      if (performScope.getValue(activeTabReq).exists()) {
        val tabsWithSiblings = performScope.getValue(activeTabReq).withSiblings
        // The active tab is removed so that only the other tabs are closed.
        val tabsWithoutCurrent = tabsWithSiblings.minus(performScope.getValue(activeTabReq))
        val policiesWithoutCurrent = tabsWithoutCurrent
          .map { it.viewClosingPolicy() }
          .filter { policy -> policy.isCloseTabActionAvailable(performScope.getValue(invokedByMenu) != null) }
        val policiesToClose =policiesWithoutCurrent
        // stop at the first tab that does not close
        for (policy in policiesToClose) {
          if(policy.closeFn() != ViewClosingResult.CLOSED) {
            break
          }
        }
      }
    }
  }
}
