package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.Dp

/**
 * Box content that draws the given indicator at the given height through RenderProgress.
 */
internal class ProgressIndicatorProgressIndicatorBoxClosure1x1(
  private val progressIndicator: ElnoviaProgressIndicator,
  private val height: Dp
) : @View (BoxScope) -> Unit {

  @View
  override fun invoke(boxScope: BoxScope) {
    RenderProgress(progressIndicator, height)
  }
}
