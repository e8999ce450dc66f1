/*
 * Click handler that lowers the shared width by the fixed step and ignores its scope, so 200dp
 * with a 40dp step becomes 160dp.
 */
package elnovia.ui.examples

import androidx.compose.ui.unit.Dp
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class SplitSplitExamplesClosure1x4x1x2x1(
    private val preferredWidth: StateCell<Dp>,
    private val difference: Dp,
) : (HandlerScope) -> Unit {
    override fun invoke(scope: HandlerScope) {
        preferredWidth.update { it - difference }
    }
}
