/*
 * Labels a row and places a sum cell over the first input pair, storing the returned cell in s1
 * for the consumer that composes later.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.components.UiText

import java.util.concurrent.atomic.AtomicReference

// Shows the sum of e1 and e2 and publishes its cell through s1.
internal class SumLeftRow(
    private val s1: AtomicReference<ComposeCell<Int>?>,
    private val e1: AtomicReference<State<Int>?>,
    private val e2: AtomicReference<State<Int>?>,
    private val cellWidth: Dp,
    private val cellHeight: Dp,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(
        row: RowScope,
    ) {
        with(row) {
            UiText("sum=")
            // e1 and e2 must already be set; their starting values 4 and 8 give 12. Each run of
            // this content stores the newly returned cell in s1.
            s1.set(sumCell(cellWidth, cellHeight, e1.get()!!, e2.get()!!))
        }
    }
}
