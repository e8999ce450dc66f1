/*
 * A function object that converts a measured size to Dp with the captured density and reports only
 * its height to the top-panel callback.
 */
package fleet.mercury.frontend.compose.preview

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

internal class PreviewOverlayUiStatusPreviewOverlayUiStatusClosure1x1(
  private val onTopPanelHeightChanged: (Dp) -> Unit,
  private val density: Density
) : (IntSize) -> Unit {
  override fun invoke(it: IntSize) {
    with(density) {
      onTopPanelHeightChanged(it.height.toDp())
    }
  }
}
