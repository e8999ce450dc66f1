/*
 * Renders two buttons that shrink or grow a shared preferred width by a fixed step, with a 16 dp
 * gap between them.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import elnovia.StateCell

internal class SplitSplitExamplesClosure1x3x1x2(
    private val difference: Dp,
    private val preferredWidth: StateCell<Dp>
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        with(row) {
            Button(text = "width - $difference") {
                // For example, 200 dp with a 20 dp step becomes 180 dp. The value is not clamped
                // here, so repeated clicks keep subtracting.
                preferredWidth.update { it - difference }
            }
            Spacer(Modifier.width(16.dp))
            Button(text = "width + $difference") {
                // Each click adds the step, so the same 20 dp step turns 180 dp back into 200 dp.
                preferredWidth.update { it + difference }
            }
        }
    }
}
