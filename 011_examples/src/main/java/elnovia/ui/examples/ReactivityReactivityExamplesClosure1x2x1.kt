/*
 * Fills a row with three columns, left to right, each built by its own closure. The four State
 * slots e1 to e4, the two cell slots s1 and s2, and the cell sizes are shared by reference, so all
 * columns see the same slots.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import fleet.compose.runtime.ComposeCell
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext

internal class ReactivityReactivityExamplesClosure1x2x1(
  private val cellHeight: Dp,
  private val e1: AtomicReference<State<Int>?>,
  private val e2: AtomicReference<State<Int>?>,
  private val e3: AtomicReference<State<Int>?>,
  private val e4: AtomicReference<State<Int>?>,
  private val cellWidth: Dp,
  private val s1: AtomicReference<ComposeCell<Int>?>,
  private val s2: AtomicReference<ComposeCell<Int>?>,
) : @Composable (RowScope) -> Unit {
  @Composable
  override operator fun invoke(rowScope: RowScope) {
    // The cast requires the RowScope to also be a ElnoviaContext, otherwise ClassCastException.
    with(rowScope as ElnoviaContext) {
      // The first column receives only the State slots and sizes.
      Column(content = ReactivityReactivityExamplesClosure1x2x1x1(e1, e2, e3, e4, cellWidth, cellHeight))
      // The arguments are positional and in a different order from this class's constructor, so
      // they must follow that closure's own constructor order; swapping same-typed slots would
      // compile silently.
      Column(content = ReactivityReactivityExamplesClosure1x2x1x2(cellHeight, s1, e1, e2, cellWidth, s2, e3, e4))
      // The third column receives only the cell slots.
      Column(content = ReactivityExamplesColumnThree(s1, s2, cellWidth, cellHeight))
    }
    return
  }
}
