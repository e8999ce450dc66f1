/*
 * Emits the gutter content and then the editor content with one shared context. This order makes
 * the gutter child index 0 and the editor child index 1 for a measure policy that reads children
 * by index.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class ScrollableEditorViewEditorWithGutterViewClosure4x1x1(private val gutterContent: @Composable (ElnoviaContext) -> Unit, private val editorContent: @Composable (ElnoviaContext) -> Unit) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(layout: ElnoviaContext) {
        gutterContent(layout)
        editorContent(layout)
    }
}
