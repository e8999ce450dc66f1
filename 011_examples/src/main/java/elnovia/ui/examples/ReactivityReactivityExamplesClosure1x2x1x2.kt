/*
 * Stacks two sum rows in a column. The first row pairs e1 and e2 and publishes its cell into s1,
 * and the second pairs e3 and e4 and publishes into s2. Only the shared references and the cell
 * sizes pass through here, to SumLeftRow and SumRightRow.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.runtime.ComposeCell

import java.util.concurrent.atomic.AtomicReference

// Two rows, each showing the sum of a pair of input cells.
internal class ReactivityReactivityExamplesClosure1x2x1x2(
    private val cellHeight: Dp,
    private val s1: AtomicReference<ComposeCell<Int>?>,
    private val e1: AtomicReference<State<Int>?>,
    private val e2: AtomicReference<State<Int>?>,
    private val cellWidth: Dp,
    private val s2: AtomicReference<ComposeCell<Int>?>,
    private val e3: AtomicReference<State<Int>?>,
    private val e4: AtomicReference<State<Int>?>,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(
        column: ColumnScope,
    ) {
        with(column) {
            // SumLeftRow dereferences e1 and e2 with !!, so the input cells must already have
            // composed.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                content = SumLeftRow(s1, e1, e2, cellWidth, cellHeight),
            )
            // The gap is one cell height plus 16 dp, so a 40 dp cell gives a 56 dp gap.
            Spacer(Modifier.height(cellHeight + 16.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                content = SumRightRow(s2, e3, e4, cellWidth, cellHeight),
            )
        }
    }
}
