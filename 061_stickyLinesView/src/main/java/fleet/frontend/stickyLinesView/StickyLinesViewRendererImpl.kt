package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable
import fleet.frontend.ui.editor.StickyLinesParams
import fleet.frontend.ui.editor.StickyLinesViewRenderer
import elnovia.ElnoviaContext

interface StickyLinesViewRendererImpl : StickyLinesViewRenderer {
  @Composable
  override fun ElnoviaContext.render(p: StickyLinesParams) {
    StickyLinesView(p.focusState, p.editorViewportCell, p.parentEditorData, p.editorModel, p.gutterLayout, p.maxCount, p.extraScroll)
  }
}
