/*
 * A factory that returns a new TextInputData from createTextInputData on each call.
 */
package fleet.frontend.ui.tabs

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object TabGroupViewNewTabPopupInputStateClosure : () -> TextInputData {
  override fun invoke(): TextInputData {
    return createTextInputData()
  }
}
