package fleet.mercury.frontend.compose

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

/** Reports the height of the top banner, converted from pixels to Dp. */
internal class PreviewOverlayWithBuildStatusPreviewOverlayWithBuildStatusClosure1x1(
  private val onTopPanelHeightChanged: (Dp) -> Unit,
  private val density: Density,
) : (IntSize) -> Unit {
  override fun invoke(size: IntSize) {
    onTopPanelHeightChanged(with(density) { size.height.toDp() })
  }
}
