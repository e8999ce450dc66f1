package fleet.frontend.ui.layout.window

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

import elnovia.ClosureContext

/**
 * Stores each reported layout position in shared state; keeps only the most recent value.
 */
internal class WindowViewRealWindowClosure2x1x4x1x1x2x13x1(private val coordinates: MutableState<LayoutCoordinates?>) : Function2<ClosureContext, LayoutCoordinates, Unit> {
  override fun invoke(scope: ClosureContext, it: LayoutCoordinates) {
    coordinates.value = it
  }
}
