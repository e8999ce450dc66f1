/*
 * Lays out the counter example's column in order: a vertically centred row built from the counter
 * cell, an 8 dp spacer, then two children fed with fixed singleton objects. The counter cell
 * arrives from the caller and only the row content receives it.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.StateCell
import elnovia.ui.core.boundary

// Column content for ReactivityReactivityExamplesClosure1x1: a counter row,
// a spacer, a rerender blinker and a boundary.
internal class ReactivityExampleColumn(
    private val counter: StateCell<Int>,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(
        column: ColumnScope,
    ) {
        with(column) {
            // The row content gets the very cell this column was built with, so it reads the state
            // the caller created.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                content = ReactivityReactivityExamplesClosure1x1x1x1(counter),
            )
            Spacer(Modifier.width(8.dp))
            // These two children take singleton objects and no counter, so this column passes them
            // no state.
            blinkOnRerender(ReactivityReactivityExamplesClosure1x1x1x2)
            boundary(ReactivityReactivityExamplesClosure1x1x1x3)
        }
    }
}
