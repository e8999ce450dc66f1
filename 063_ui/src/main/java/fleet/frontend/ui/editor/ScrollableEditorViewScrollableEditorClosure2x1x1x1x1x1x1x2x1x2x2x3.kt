package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorViewport

/** Whether the editor has laid out its viewport yet; sticky lines need it to know the top line. */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x3(
  private val viewportState: MutableState<EditorViewport?>,
) : (ElnoviaContext) -> Boolean {
  override fun invoke(memo: ElnoviaContext): Boolean = viewportState.value != null
}
