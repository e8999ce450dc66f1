/*
 * Labels a row and places a sum cell over the second input pair, storing the returned cell in s2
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

// Shows the sum of e3 and e4 and publishes its cell through s2.
internal class SumRightRow(
    private val s2: AtomicReference<ComposeCell<Int>?>,
    private val e3: AtomicReference<State<Int>?>,
    private val e4: AtomicReference<State<Int>?>,
    private val cellWidth: Dp,
    private val cellHeight: Dp,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(
        row: RowScope,
    ) {
        with(row) {
            UiText("sum=")
            // e3 and e4 must already be set; their starting values 15 and 16 give 31. Each run of
            // this content stores the newly returned cell in s2.
            s2.set(sumCell(cellWidth, cellHeight, e3.get()!!, e4.get()!!))
        }
    }
}
