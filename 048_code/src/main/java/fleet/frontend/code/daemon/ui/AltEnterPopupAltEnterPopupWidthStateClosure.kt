/*
 * Gives popupMaxWidth as the starting popup width.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.unit.Dp

internal object AltEnterPopupAltEnterPopupWidthStateClosure : Function0<Dp> {
  override fun invoke(): Dp {
    return popupMaxWidth
  }
}
