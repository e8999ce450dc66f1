/*
 * Layout-size callback that records a measured width, in dp, into state shared with the caller.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

internal class DeviceSummaryPanelDeviceOutlineClosure1x2(
  private val density: Density,
  private val boxWidthState: MutableState<Dp>,
) : (IntSize) -> Unit {
  override fun invoke(size: IntSize) {
    // Stores the measured pixel width as dp
    with(density) {
      // With density 2.0, a width of 300 px is stored as 150.dp.
      boxWidthState.value = size.width.toDp()
    }
  }
}
