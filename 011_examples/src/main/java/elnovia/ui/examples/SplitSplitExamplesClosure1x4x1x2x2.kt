/*
 * Click handler that raises the shared width by the fixed step and ignores its scope, so 200dp
 * with a 40dp step becomes 240dp.
 */
package elnovia.ui.examples

import androidx.compose.ui.unit.Dp
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class SplitSplitExamplesClosure1x4x1x2x2(
    private val preferredWidth: StateCell<Dp>,
    private val difference: Dp,
) : (HandlerScope) -> Unit {
    override fun invoke(scope: HandlerScope) {
        preferredWidth.update { it + difference }
    }
}
