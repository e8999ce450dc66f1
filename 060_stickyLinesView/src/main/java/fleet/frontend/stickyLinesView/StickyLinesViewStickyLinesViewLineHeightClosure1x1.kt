/*
 * Yields the current viewport line height, reading the viewport state on each call and ignoring
 * the context argument.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorViewport

class StickyLinesViewStickyLinesViewLineHeightClosure1x1(val editorViewportCell: State<EditorViewport>) : (ElnoviaContext) -> Dp {
    override fun invoke(context: ElnoviaContext): Dp {
        return editorViewportCell.value.lineHeight
    }
}
