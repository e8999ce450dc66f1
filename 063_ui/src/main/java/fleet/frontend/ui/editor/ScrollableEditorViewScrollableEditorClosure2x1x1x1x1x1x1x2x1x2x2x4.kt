package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/** The sticky-lines settings of the editor data. */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x4(
  private val editorDataState: State<EditorData>,
) : (ElnoviaContext) -> StickyLinesSettings {
  override fun invoke(memo: ElnoviaContext): StickyLinesSettings = stickyLinesSettings(editorDataState.value)
}
