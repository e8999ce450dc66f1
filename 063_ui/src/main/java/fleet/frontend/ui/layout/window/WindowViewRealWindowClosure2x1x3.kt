/*
 * Fills a focus data context with the captured window entity twice: under FleetDataKeys.window,
 * and wrapped in ActionOwnerData.ActionOwner under CommonDataKeys.actionOwnerData.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import elnovia.model.ActionOwnerData
import elnovia.model.CommonDataKeys

internal class WindowViewRealWindowClosure2x1x3(private val windowEntity: WindowEntity) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(FleetDataKeys.window, windowEntity)
    focusData.put(CommonDataKeys.actionOwnerData, ActionOwnerData.ActionOwner(windowEntity))
  }
}
