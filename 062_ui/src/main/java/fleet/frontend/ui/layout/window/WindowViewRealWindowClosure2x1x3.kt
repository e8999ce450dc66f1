/*
 * Fills a focus data context with the window, its layout and an action owner built from that
 * window, so code that reads these keys from focus data can find them.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.WindowEntity
import elnovia.model.ActionOwnerData
import elnovia.model.CommonDataKeys

internal class WindowViewRealWindowClosure2x1x3(private val windowEntity: WindowEntity,
                                                private val windowLayoutEntity: FleetWindowLayoutEntity) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(FleetDataKeys.window, windowEntity)
    focusData.put(FleetDataKeys.windowLayout, windowLayoutEntity)
    // The action owner wraps the same window entity stored under FleetDataKeys.window, so both
    // keys refer to one window.
    focusData.put(CommonDataKeys.ActionOwnerData, ActionOwnerData.ActionOwner(windowEntity))
  }
}
