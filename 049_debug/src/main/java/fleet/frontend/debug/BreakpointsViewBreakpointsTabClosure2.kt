package fleet.frontend.debug

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * Stateless, so a single shared instance serves every gutter render; it only forwards its
 * arguments to the exception breakpoint icon renderer.
 */
internal object BreakpointsViewBreakpointsTabClosure2 :
  (ElnoviaContext, ExceptionBreakpointGutterWidget, Long, BoundedOpenMap<EditorData, Any?>) -> Unit {
  override fun invoke(
    context: ElnoviaContext,
    ex: ExceptionBreakpointGutterWidget,
    offset: Long,
    editorData: BoundedOpenMap<EditorData, Any?>,
  ) {
    context.renderExceptionBreakpointIcon(ex, offset, editorData)
  }
}
