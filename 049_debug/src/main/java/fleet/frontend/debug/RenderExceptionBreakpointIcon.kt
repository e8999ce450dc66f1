package fleet.frontend.debug

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.withTooltip
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/** The gutter icon of a line with exception breakpoints, with a tooltip naming the action that opens them. */
@Composable
internal fun ElnoviaContext.renderExceptionBreakpointIcon(
  widget: ExceptionBreakpointGutterWidget,
  offset: Long,
  editorData: BoundedOpenMap<EditorData, Any?>,
) {
  withTooltip(
    "Exception Breakpoints",
    trigger = DebugActionIds.OpenBreakpointsSettings.id,
    anchorBuilder = BreakpointsViewRenderExceptionBreakpointIconClosure,
  )
}
