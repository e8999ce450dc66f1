/*
 * Wraps exception breakpoint icon rendering as a composable function value; each call passes its
 * context, widget, offset and editor data unchanged to renderExceptionBreakpointIcon.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object BreakpointsViewBreakpointsTabClosure2 :
  @Composable (ElnoviaContext, ExceptionBreakpointGutterWidget, Long, BoundedOpenMap<EditorData, Any?>) -> Unit {
  @Composable override fun invoke(
    context: ElnoviaContext,
    ex: ExceptionBreakpointGutterWidget,
    offset: Long,
    editorData: BoundedOpenMap<EditorData, Any?>,
  ) {
    context.renderExceptionBreakpointIcon(ex, offset, editorData)
  }
}
