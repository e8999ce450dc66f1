package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.BasicText

import elnovia.ElnoviaContext

/**
 * Crossfade content: picks the label from the flag. The cast requires the column scope to also be
 * a ElnoviaContext, else it throws ClassCastException.
 */
internal class AnimationsAnimationExamplesClosure1x2x1x2(private val column: ColumnScope) : @Composable (Boolean) -> Unit {
    @Composable
    override fun invoke(isVisible: Boolean) {
        if (isVisible) {
            (column as ElnoviaContext).BasicText("Visible")
        } else {
            (column as ElnoviaContext).BasicText("Not Visible")
        }
    }
}
