/*
 * Maps a pointer position from local to window pixels, converts it to dp with the held density and
 * asks the model to navigate there. While no coordinates are stored, events are ignored.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import elnovia.ui.events.HandlerScope

internal class UIInspectorOverlayNavigationOverlayClosure1x2(private val coordinatesState: MutableState<LayoutCoordinates?>, private val density: Density, private val model: UIInspectorModel) : (HandlerScope, PointerInputChange) -> Unit {

  override operator fun invoke(sub: HandlerScope, it: PointerInputChange) {
    val coordinates = this.coordinatesState.value
    if (coordinates != null) {
      // At density 2, a window position of (110, 20) px becomes (55, 10) dp.
      this.model.navigateTo(with(this.density) { coordinates.localToWindow(it.position).toDpOffset() })
    }
  }
}
