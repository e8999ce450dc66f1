/*
 * Layout callback that writes each LayoutCoordinates it receives into the captured MutableState
 * and ignores the ClosureContext.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import elnovia.ClosureContext

internal class WindowViewRealWindowClosure2x1x4x1x1x2x10x1(private val coordinates: MutableState<LayoutCoordinates?>) : (ClosureContext, LayoutCoordinates) -> Unit {
  override fun invoke(closureContext: ClosureContext, it: LayoutCoordinates) {
    // Each call replaces the earlier value, so the state holds the latest coordinates.
    coordinates.value = it
  }
}
