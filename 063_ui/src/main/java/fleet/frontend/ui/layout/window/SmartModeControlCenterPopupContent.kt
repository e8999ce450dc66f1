package fleet.frontend.ui.layout.window

import fleet.frontend.ui.controlCenter.controlCenterPopup
import elnovia.ElnoviaContext

/**
 * Used as the smart mode button's popup title; it renders the control center popup.
 */
internal object SmartModeControlCenterPopupContent : (ElnoviaContext) -> Unit {
  override operator fun invoke(context: ElnoviaContext) {
    context.controlCenterPopup()
  }
}
