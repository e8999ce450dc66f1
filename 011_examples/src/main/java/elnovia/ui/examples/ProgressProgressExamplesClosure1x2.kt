/*
 * Renders an indeterminate progress indicator inside a column. It takes no completed percent, only
 * the 2.dp passed as its first argument.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IndeterminateProgress
import elnovia.ElnoviaContext

internal object ProgressProgressExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        with(example) {
            Column {
                IndeterminateProgress(2.dp)
            }
        }
    }
}
