/*
 * Reads the re-evaluation counter from the context and shows it under the label "evals" around the
 * sum cell's display built by the count wrapper.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.runtime.ComposeCell
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class ReactivityExamplesSumCellWithModifier(
  private val reevalCount: StateCell<Int>,
  private val sumThunk: ComposeCell<Int>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext) {
    with(context) {
      // The count is read inside composition through the context.
      val count = read(reevalCount)
      withCount(count, "evals", ReactivityExamplesSumCellWithCount(sumThunk))
    }
    return
  }
}
