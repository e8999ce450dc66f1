package elnovia.ui.examples

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

// Warning button examples
object ButtonsButtonExamplesClosure1x5 : @Composable (ElnoviaContext) -> Unit {
    /**
     * The large and the regular warning button get the same combinations, so the rows differ only
     * in size.
     */
    @Composable override fun invoke(scope: ElnoviaContext) = with(scope) {
        ButtonCombinations(
            ButtonsButtonExamplesClosure1x5x1,
            ButtonsButtonExamplesClosure1x5x2,
        )
    }
}
