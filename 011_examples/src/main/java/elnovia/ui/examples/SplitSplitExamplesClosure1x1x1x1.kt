/*
 * Draws two toggle buttons in a row, each flipping one shared Boolean cell and taking its label
 * from that cell's current value.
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

internal class SplitSplitExamplesClosure1x1x1x1(
    private val firstVisibility: StateCell<Boolean>,
    private val secondVisibility: StateCell<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        // Reading a cell needs the RowScope cast to ElnoviaContext, so a row that is not one
        // throws ClassCastException.
        with(row) {
            // Button label: a visible part can be hidden, a hidden one shown
            fun action(flag: StateCell<Boolean>): String =
                if ((row as ElnoviaContext).read(flag)) "Hide" else "Show"

            // Clicking negates the cell, so true becomes false and the label reads Show first
            // instead of Hide first.
            Button(
                text = "${action(firstVisibility)} first",
                onClick = { firstVisibility.update { !it } }
            )

            // Keeps a fixed 16 dp gap between the two buttons.
            Spacer(Modifier.width(16.dp))

            Button(
                text = "${action(secondVisibility)} second",
                onClick = { secondVisibility.update { !it } }
            )
        }
    }
}
