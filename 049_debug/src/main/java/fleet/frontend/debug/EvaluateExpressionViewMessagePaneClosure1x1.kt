package fleet.frontend.debug

import androidx.compose.foundation.layout.RowScope
import elnovia.ElnoviaContext

internal class EvaluateExpressionViewMessagePaneClosure1x1(
  private val builder: ElnoviaContext.() -> Unit
) : (RowScope) -> Unit {
  /**
   * Runs the ElnoviaContext builder with the row as its receiver context.
   */
  override fun invoke(row: RowScope) {
    builder(row as ElnoviaContext)
  }
}
