/*
 * Stores each layout-coordinates value it receives in a mutable state, replacing the earlier one;
 * the context argument is unused.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import elnovia.ClosureContext

internal class UIInspectorOverlayNavigationOverlayClosure1x1(private val coordinates: MutableState<LayoutCoordinates?>) : (ClosureContext, LayoutCoordinates) -> Unit {

  override operator fun invoke(sub: ClosureContext, coordinates: LayoutCoordinates) {
    this.coordinates.value = coordinates
  }
}
