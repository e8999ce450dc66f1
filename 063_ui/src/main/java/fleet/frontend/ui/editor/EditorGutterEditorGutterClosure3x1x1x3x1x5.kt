package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.GutterHoverWidget

/**
 * Lays out the icon shown for the hovered gutter widget, sized the same as breakpoint icons; nothing for a line
 * that is not [hovered].
 */
internal class EditorGutterEditorGutterClosure3x1x1x3x1x5(
  private val hoverRenderer: GutterHoverWidget,
  private val breakpointIconSize: DpSize,
  private val hovered: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(lineNumberWidgetLayout: ElnoviaContext) {
    if (hovered) lineNumberWidgetLayout.HoveredWidgetIcon(hoverRenderer, breakpointIconSize)
  }
}
