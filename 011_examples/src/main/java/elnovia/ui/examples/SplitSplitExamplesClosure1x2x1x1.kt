/*
 * Renders two buttons in a row, and each one flips one of two Boolean state cells. Each label is
 * read from its cell, so it names the action a click would take.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class SplitSplitExamplesClosure1x2x1x1(
    private val firstVisibility: StateCell<Boolean>,
    private val secondVisibility: StateCell<Boolean>,
) : @Composable (RowScope) -> Unit {
    // Button label prefix: "Hide" while the part is visible, "Show" otherwise
    private fun RowScope.actionLabel(flag: StateCell<Boolean>): String {
        // Requires the row scope to also be an ElnoviaContext, or this cast throws
        // ClassCastException.
        return if ((this as ElnoviaContext).read(flag)) "Hide" else "Show"
    }

    @Composable override fun invoke(row: RowScope) {
        with(row) {
            // With the cell true this reads "Hide first"; a click stores false, and the label
            // becomes "Show first".
            Button(text = "${actionLabel(firstVisibility)} first", onClick = {
                firstVisibility.update { !it }
            })
            Spacer(modifier = Modifier.width(16.dp))
            Button(text = "${actionLabel(secondVisibility)} second", onClick = {
                secondVisibility.update { !it }
            })
        }
    }
}
