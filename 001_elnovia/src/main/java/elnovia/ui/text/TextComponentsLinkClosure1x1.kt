/*
 * Wraps a stored LayoutBuilder as a composable function of ElnoviaContext, and emitting that
 * builder into whatever context invokes it.
 */
package elnovia.ui.text

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.emitLayout

internal class TextComponentsLinkClosure1x1(
    private val contentLayoutBuilder: LayoutBuilder,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.emitLayout(contentLayoutBuilder)
    }
}
