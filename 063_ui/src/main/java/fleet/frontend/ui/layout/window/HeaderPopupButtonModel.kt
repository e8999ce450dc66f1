/*
 * Two popup forms a header button can take, so a when over this sealed class needs exactly two
 * branches.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.MainToolbarPopup
import elnovia.StateCell
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.PopupPosition

sealed class HeaderPopupButtonModel {
  /**
   * Carries its own shown-state cell, plus where it appears and its exclusivity group.
   */
  data class InPlacePopup(val popupShownState: StateCell<Boolean>,
                          val popupPosition: PopupPosition,
                          val popupExclusivityGroupId: PopupExclusivityGroupId) : HeaderPopupButtonModel()

  data class ControlCenterPopup(val key: MainToolbarPopup) : HeaderPopupButtonModel()
}
