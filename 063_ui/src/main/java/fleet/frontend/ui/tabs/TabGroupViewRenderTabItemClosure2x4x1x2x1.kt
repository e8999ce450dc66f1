/*
 * Stores each reported set of layout coordinates into a shared atomic reference.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.layout.LayoutCoordinates
import fleet.util.AtomicRef
import elnovia.ClosureContext

internal class TabGroupViewRenderTabItemClosure2x4x1x2x1(private val recordedCoordinates: AtomicRef<LayoutCoordinates?>) : (ClosureContext, LayoutCoordinates) -> Unit {
  override fun invoke(cxModifier: ClosureContext, coordinates: LayoutCoordinates) {
    // Each call overwrites the previous value, so readers get the latest layout.
    recordedCoordinates.set(coordinates)
  }
}
