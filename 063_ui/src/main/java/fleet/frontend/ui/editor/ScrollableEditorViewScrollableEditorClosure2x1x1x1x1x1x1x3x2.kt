/*
 * Reports whether scrollbar marks are enabled by passing the current EditorData to
 * scrollbarMarksEnabled on every call; the context argument is ignored.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x2(private val editorDataState: State<EditorData>) : Function1<ElnoviaContext, Boolean> {
  override fun invoke(nc: ElnoviaContext): Boolean = scrollbarMarksEnabled(editorDataState.value)
}
