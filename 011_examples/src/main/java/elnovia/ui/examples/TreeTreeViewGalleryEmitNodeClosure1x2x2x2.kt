/*
 * Draws the fixed text X through UiText, with the passed ElnoviaContext as receiver and no other
 * input.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal object TreeTreeViewGalleryEmitNodeClosure1x2x2x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.UiText("X")
    }
}
