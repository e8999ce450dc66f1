/*
 * Renders two toggle buttons in a row, one per visibility flag, with a 16 dp gap between them.
 * Each label is read from its flag during composition. Each click inverts that flag through
 * update, so the next read gives the opposite verb.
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

internal class SplitSplitExamplesClosure1x3x1x1(
    private val isFirstVisible: StateCell<Boolean>,
    private val isSecondVisible: StateCell<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        // Button label verb depending on whether the flag is currently set
        fun action(flag: StateCell<Boolean>): String =
            if ((row as ElnoviaContext).read(flag)) "Hide" else "Show"

        with(row) {
            Button(text = action(isFirstVisible) + " first") {
                // update receives the current value, so false becomes true and a label of "Show
                // first" is read back as "Hide first".
                isFirstVisible.update { !it }
            }

            Spacer(Modifier.width(16.dp))

            Button(text = action(isSecondVisible) + " second") {
                isSecondVisible.update { !it }
            }
        }
    }
}
