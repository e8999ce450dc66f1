package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class EvaluateExpressionViewMessagePaneClosure1x1(
  private val builder: @Composable ElnoviaContext.() -> Unit
) : @Composable (RowScope) -> Unit {
  /**
   * Runs the ElnoviaContext builder with the row as its receiver context.
   */
  @Composable override fun invoke(row: RowScope) {
    builder(row as ElnoviaContext)
  }
}
