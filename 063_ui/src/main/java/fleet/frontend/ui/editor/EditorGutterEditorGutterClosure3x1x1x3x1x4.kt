/*
 * A composable callback for one line's breakpoint icon. It passes the hover renderer, the line
 * number, that line's breakpoints and a fixed icon size to BreakpointIcon in the given layout
 * context.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.GutterHoverWidget

internal class EditorGutterEditorGutterClosure3x1x1x3x1x4(
  private val hoverRenderer: GutterHoverWidget,
  private val lineNumber: Long,
  private val lineBreakpoints: Collection<EditorBreakpoint>,
  private val breakpointIconSize: DpSize,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(lineNumberWidgetLayout: ElnoviaContext) {
    lineNumberWidgetLayout.BreakpointIcon(hoverRenderer, lineNumber, lineBreakpoints, breakpointIconSize)
  }
}
