/*
 * Lays out one vertically centred Row inside a column, holding two shared AtomicReference slots
 * for ComposeCell<Int> values and fixed cell sizes. All of these are passed on to the row's
 * content closure, so that closure works with the same slots as any other holder of these
 * references.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import fleet.compose.runtime.ComposeCell
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext

internal class ReactivityExamplesColumnThree(
  private val s1: AtomicReference<ComposeCell<Int>?>,
  private val s2: AtomicReference<ComposeCell<Int>?>,
  private val cellWidth: Dp,
  private val cellHeight: Dp,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override operator fun invoke(columnScope: ColumnScope) {
    // The cast assumes the scope passed in is also a ElnoviaContext; any other ColumnScope throws
    // ClassCastException here.
    with(columnScope as ElnoviaContext) {
      // The AtomicReference objects themselves are passed, not their current contents, so whatever
      // cell is later stored in s1 or s2 is visible to the row content too.
      Row(verticalAlignment = Alignment.CenterVertically, content = ReactivityReactivityExamplesClosure1x2x1x3x1(s1, s2, cellWidth, cellHeight))
    }
    return
  }
}
