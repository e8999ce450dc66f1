/*
 * Draws a row with two buttons, each flipping one shared pane-visibility flag. Each label comes
 * from that flag's current value.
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

internal class SplitSplitExamplesClosure1x4x1x1(
    private val isFirstVisible: StateCell<Boolean>,
    private val isSecondVisible: StateCell<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        with(row) {
            // Clicking inverts the stored flag, and the label then switches between Hide and Show.
            Button(
                text = actionLabel(isFirstVisible) + " first",
                onClick = {
                    isFirstVisible.update { !it }
                }
            )

            Spacer(modifier = Modifier.width(16.dp))

            Button(
                text = actionLabel(isSecondVisible) + " second",
                onClick = {
                    isSecondVisible.update { !it }
                }
            )
        }
    }

    /**
     * Assumes the RowScope also implements ElnoviaContext, because the cast throws otherwise; a
     * true flag yields "Hide", giving "Hide first".
     */
    private fun RowScope.actionLabel(flag: StateCell<Boolean>): String {
        return if ((this as ElnoviaContext).read(flag)) "Hide" else "Show"
    }
}
