/*
 * Returns the current width of the editor viewport state on each call, ignoring the passed
 * context, so callers always get the latest width.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorViewport

internal class StickyLinesViewStickyLinesViewEditorWidthClosure1x2x2x2x1(private val editorViewportCell: State<EditorViewport>) :
  (ElnoviaContext) -> Dp {
  override fun invoke(memo: ElnoviaContext): Dp {
    return editorViewportCell.value.width
  }
}
