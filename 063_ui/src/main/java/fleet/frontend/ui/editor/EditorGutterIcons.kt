package fleet.frontend.ui.editor

import andel.lines.GutterWidget
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.GutterHoverWidget

/**
 * Draws a gutter widget anchored at [offset] with the editor's gutter widget renderer.
 */
@Composable
internal fun ElnoviaContext.GutterWidget(editorDataState: State<EditorData>, offset: Long, widget: GutterWidget) {
  val editorData = editorDataState.value
  editorData.gutterWidgetRenderer(this, widget, offset, editorData.meta)
}

/**
 * Draws the breakpoint mark of a line: the active icon when any of its breakpoints is active,
 * the inactive one otherwise.
 */
@Composable
internal fun ElnoviaContext.BreakpointIcon(
  hoverRenderer: GutterHoverWidget,
  lineNumber: Long,
  lineBreakpoints: Collection<EditorBreakpoint>,
  size: DpSize,
) {
  val iconKey = if (lineBreakpoints.any { it.active }) IconKeys.Breakpoints.Breakpoint else IconKeys.Breakpoints.BreakpointInactive
  Icon(iconKey, size)
}

/**
 * Draws the icon that the hover widget offers on the hovered line.
 */
@Composable
internal fun ElnoviaContext.HoveredWidgetIcon(hoverRenderer: GutterHoverWidget, size: DpSize) {
  Icon(hoverRenderer.hoverWidgetIcon, size)
}
