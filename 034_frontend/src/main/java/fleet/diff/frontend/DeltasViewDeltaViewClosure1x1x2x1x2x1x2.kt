package fleet.diff.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

/**
 * Draws the delta's plaque with the background the row chose.
 */
internal class DeltasViewDeltaViewClosure1x1x2x1x2x1x2(
  private val plaqueRenderer: DeltaPlaqueRenderer,
  private val delta: Delta,
  private val backgroundColor: Color,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    plaqueRenderer(context, delta, backgroundColor)
  }
}
