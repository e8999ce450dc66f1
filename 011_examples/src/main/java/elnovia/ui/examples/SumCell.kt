package elnovia.ui.examples

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.runtime.ComposeCell
import fleet.compose.runtime.rememberCell
import elnovia.ElnoviaContext
import elnovia.sideEffect
import elnovia.state
import elnovia.ui.withModifier

/**
 * A cell in a row showing the sum of [expr1] and [expr2] with the count of its evaluations; the
 * returned cell lets a later cell read the sum.
 */
@Composable
internal fun RowScope.sumCell(cellWidth: Dp, cellHeight: Dp, expr1: State<Int>, expr2: State<Int>): ComposeCell<Int> {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  val reevalCount = context.state(ReactivityReactivityExamplesSumCellReevalCountClosure1x2x1)
  // The cell reads both states in its body, so it is evaluated again when either changes.
  val sumThunk = context.rememberCell {
    reevalCount.update(ReactivityReactivityExamplesSumCellSumThunkClosure1x2x1x1)
    expr1.value + expr2.value
  }
  context.sideEffect { reevalCount.update(ReactivityReactivityExamplesSumCellClosure1x2x1x1) }
  context.withModifier(Modifier.padding(8.dp, 8.dp)) { padded ->
    padded.withModifier(Modifier.size(cellWidth, cellHeight), ReactivityReactivityExamplesSumCellClosure1x2x2x1(reevalCount, sumThunk))
  }
  return sumThunk
}
