/*
 * Handles confirmation of the distribution list: passes the one chosen distribution's WslId to the
 * success callback, then cancels the current action and stops the event.
 */
package fleet.wsl.frontend

import elnovia.ClosureContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class WslNewConnectionContentViewListModelClosure2x2(
  private val success: (ClosureContext, WslId, Unit) -> Unit,
) : (HandlerScope, List<WslDistributionAndVersion>) -> Propagate {
  override fun invoke(hc: HandlerScope, confirmedItems: List<WslDistributionAndVersion>): Propagate {
    // single() throws if the list is empty or holds more than one item.
    val selectedItem = confirmedItems.single()
    success(hc, selectedItem.wslId, Unit)
    // Runs after success, so the callback sees the choice before cancellation.
    hc.actionContext.performAction(CommonTrigger.Cancel)
    return Propagate.STOP
  }
}
