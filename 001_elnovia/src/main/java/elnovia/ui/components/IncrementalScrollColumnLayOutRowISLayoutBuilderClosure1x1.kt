package elnovia.ui.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Wraps a single row so it can be passed where a (ElnoviaContext) -> Unit render callback is
 * expected.
 */
internal class IncrementalScrollColumnLayOutRowISLayoutBuilderClosure1x1(
  private val row: Row,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(boundary: ElnoviaContext) {
    row.render(boundary)
  }
}
