package fleet.compose.runtime

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext

/**
 * Composes content with the states of both cells in this view context.
 */
@Composable
fun <T1, T2> ElnoviaContext.CellConsumer(
  cell1: ComposeCell<T1>,
  cell2: ComposeCell<T2>,
  content: @Composable ElnoviaContext.(State<T1>, State<T2>) -> Unit,
) {
  content(this, cell1.state, cell2.state)
}
