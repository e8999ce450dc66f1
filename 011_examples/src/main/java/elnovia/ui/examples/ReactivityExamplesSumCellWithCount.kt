/*
 * Shows a sum cell by passing the cell and the text-rendering consumer object to CellConsumer,
 * inside the given context.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import elnovia.ElnoviaContext

internal class ReactivityExamplesSumCellWithCount(
  private val sumThunk: ComposeCell<Int>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext) {
    with(context) {
      // The consumer is a singleton object, so each invocation reuses it rather than allocating
      // one.
      CellConsumer(sumThunk, ReactivityExamplesSumCellConsumer)
    }
    return
  }
}
