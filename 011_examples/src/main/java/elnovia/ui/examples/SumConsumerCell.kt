package elnovia.ui.examples

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import elnovia.ElnoviaContext

/**
 * Adapter passed to CellConsumer that turns the two received states into one more sum cell.
 */
internal class SumConsumerCell(
    private val cellWidth: Dp,
    private val cellHeight: Dp,
) : @Composable (ElnoviaContext, State<Int>, State<Int>) -> Unit {
    @Composable override fun invoke(
        consumer: ElnoviaContext,
        s1State: State<Int>,
        s2State: State<Int>,
    ) {
        // With the starting inputs the states hold 12 and 31, giving 43.
        // sumCell is a row form: the consumer's context is a row scope when CellConsumer runs inside a Row, and
        // otherwise the cell gets a row of its own.
        (consumer as? RowScope)?.sumCell(cellWidth, cellHeight, s1State, s2State)
            ?: consumer.Row { sumCell(cellWidth, cellHeight, s1State, s2State) }
    }
}
