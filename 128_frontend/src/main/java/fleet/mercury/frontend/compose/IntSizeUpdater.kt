/*
 * Stores the measured size of laid-out coordinates in a shared mutable state, so readers of that
 * state get the latest size.
 */
package fleet.mercury.frontend.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize
import elnovia.ClosureContext

private class IntSizeUpdater(private val intSizeDelegate: MutableState<IntSize>) : (ClosureContext, LayoutCoordinates) -> Unit {
  override fun invoke(context: ClosureContext, it: LayoutCoordinates) {
    // Each call replaces the stored size; the context argument is not read.
    intSizeDelegate.value = it.size
  }
}
