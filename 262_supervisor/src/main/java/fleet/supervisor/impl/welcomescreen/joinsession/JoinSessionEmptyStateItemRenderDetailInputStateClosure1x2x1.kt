/*
 * Supplies the initial text input data, returning a new createTextInputData result on every call.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object JoinSessionEmptyStateItemRenderDetailInputStateClosure1x2x1 : () -> TextInputData {

  override fun invoke(): TextInputData = createTextInputData()

}
