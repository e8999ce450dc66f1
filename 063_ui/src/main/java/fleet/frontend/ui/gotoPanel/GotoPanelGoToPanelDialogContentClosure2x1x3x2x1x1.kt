/*
 * Stores each reported layout position in the shared mutable state, so code that reads it sees the
 * latest coordinates.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

import elnovia.ClosureContext

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x1(
  private val coordinates: MutableState<LayoutCoordinates?>,
) : (ClosureContext, LayoutCoordinates) -> Unit {
  override fun invoke(context: ClosureContext, it: LayoutCoordinates) {
    // The context argument goes unused, and each call overwrites the earlier value.
    coordinates.value = it
  }
}
