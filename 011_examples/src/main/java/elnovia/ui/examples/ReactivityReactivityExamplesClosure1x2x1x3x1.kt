/*
 * Composes a labelled row that consumes both published sum cells and hands their states to
 * SumConsumerCell for drawing.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.Dp

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.components.UiText

import java.util.concurrent.atomic.AtomicReference

// Shows a sum computed from the states of the two sum cells s1 and s2.
internal class ReactivityReactivityExamplesClosure1x2x1x3x1(
    private val s1: AtomicReference<ComposeCell<Int>?>,
    private val s2: AtomicReference<ComposeCell<Int>?>,
    private val cellWidth: Dp,
    private val cellHeight: Dp,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(
        row: RowScope,
    ) {
        with(row) {
            UiText("sum=")
            // s1 and s2 must already hold cells set by SumLeftRow and SumRightRow, or !! throws;
            // with the starting inputs the result is 12 + 31 = 43.
            CellConsumer(s1.get()!!, s2.get()!!, SumConsumerCell(cellWidth, cellHeight))
        }
    }
}
