/*
 * Draws the breakpoint icon for a single line. The hover renderer, line number, that line's
 * breakpoints and the icon size are captured at construction and passed unchanged to
 * BreakpointIcon.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.unit.DpSize

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.GutterHoverWidget

internal class EditorGutterEditorGutterClosure3x1x1x3x1x4(
  private val hoverRenderer: GutterHoverWidget,
  private val lineNumber: Long,
  private val lineBreakpoints: Collection<EditorBreakpoint>,
  private val breakpointIconSize: DpSize,
) : (ElnoviaContext) -> Unit {
  override fun invoke(elnoviaContext: ElnoviaContext) {
    elnoviaContext.BreakpointIcon(hoverRenderer, lineNumber, lineBreakpoints, breakpointIconSize)
  }
}
