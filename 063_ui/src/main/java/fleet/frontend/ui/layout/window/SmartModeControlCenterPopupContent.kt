/*
 * A stateless popup builder that shows the control center popup for whatever context invokes it.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.ui.controlCenter.controlCenterPopup
import elnovia.ElnoviaContext

internal object SmartModeControlCenterPopupContent : @Composable (ElnoviaContext) -> Unit {
  @Composable override operator fun invoke(context: ElnoviaContext) {
    context.controlCenterPopup()
  }
}
