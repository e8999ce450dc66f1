/*
 * Records the captured editor entity under the last-editor key of whichever focus data context
 * invokes it, replacing any entry there.
 */
package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys

internal class ScrollableEditorViewEditorStatusBarClosure1x2x1(private val editor: EditorEntity) : (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        focusData.put(FleetDataKeys.lastEditorEntity, editor)
    }
}
