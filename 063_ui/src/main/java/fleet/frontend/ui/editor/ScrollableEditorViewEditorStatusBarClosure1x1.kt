/*
 * Reads the editor entity out of the current status bar data on each call; the context argument is
 * ignored.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.common.document.EditorEntity
import elnovia.ElnoviaContext

internal class ScrollableEditorViewEditorStatusBarClosure1x1(private val statusBarData: State<EditorStatusBarData>) : (ElnoviaContext) -> EditorEntity? {
    override fun invoke(memo: ElnoviaContext) = statusBarData.value.editor
}
