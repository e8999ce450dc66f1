/*
 * Yields the parent editor's current vertical scroll offset as Dp, taken from the scroll state
 * stored in the parent data's meta.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollState
import elnovia.ui.core.ScrollState

class StickyLinesViewStickyLinesViewScrollYCellClosure1x1(private val parentEditorData: State<EditorData>) : (ElnoviaContext) -> Dp {
    override fun invoke(context: ElnoviaContext): Dp {
        // The entry must be present, or !! throws, and must be a StateCell of ScrollState for the
        // cast to hold.
        val verticalScrollStateCell =
            parentEditorData.value.meta.get(EditorVerticalScrollState)!! as StateCell<ScrollState>
        return context.read(verticalScrollStateCell).position.y
    }
}
