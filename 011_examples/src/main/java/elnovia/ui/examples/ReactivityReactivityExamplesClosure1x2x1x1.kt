/*
 * Runs inside a column, building four input cells in order and storing each returned state in its
 * own reference, with a 16 dp gap after the second cell. Each reference is written during
 * composition.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import java.util.concurrent.atomic.AtomicReference

// Creates the four input cells and publishes their states through the shared references.
internal class ReactivityReactivityExamplesClosure1x2x1x1(
    private val e1: AtomicReference<State<Int>?>,
    private val e2: AtomicReference<State<Int>?>,
    private val e3: AtomicReference<State<Int>?>,
    private val e4: AtomicReference<State<Int>?>,
    private val cellWidth: Dp,
    private val cellHeight: Dp,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(
        column: ColumnScope,
    ) {
        with(column) {
            // Readers later call get()!! on e1 to e4, so this content must compose before them or
            // those calls fail on null.
            e1.set(inputState(cellWidth, cellHeight, initial = 4))
            e2.set(inputState(cellWidth, cellHeight, initial = 8))
            Spacer(Modifier.height(16.dp))
            // The starting values 15 and 16 give the second pair a sum of 31, while 4 and 8 above
            // give the first pair 12.
            e3.set(inputState(cellWidth, cellHeight, initial = 15))
            e4.set(inputState(cellWidth, cellHeight, initial = 16))
        }
    }
}
