/*
 * Renders a "Computing…" label, an 8 dp gap and a Restart button into the given column. Pressing
 * the button writes 0 into the shared action number.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import elnovia.StateCell

internal class ProgressProgressExamplesClosure1x3x1x2(
    private val actionNumber: StateCell<Int>,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        with(column) {
            UiText("Computing\u2026")
            Spacer(Modifier.height(8.dp))
            Button(text = "Restart") {
                // The lambda ignores the current value, so any count the cell has reached is reset
                // to exactly 0.
                actionNumber.update { 0 }
            }
        }
    }
}
