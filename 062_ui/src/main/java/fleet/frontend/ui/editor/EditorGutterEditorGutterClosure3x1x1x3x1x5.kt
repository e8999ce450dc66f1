/*
 * Draws the hovered-widget icon by passing the captured hover renderer and icon size to
 * HoveredWidgetIcon on whichever context invokes it.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.unit.DpSize

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.GutterHoverWidget

internal class EditorGutterEditorGutterClosure3x1x1x3x1x5(
  private val hoverRenderer: GutterHoverWidget,
  private val breakpointIconSize: DpSize,
) : (ElnoviaContext) -> Unit {
  override fun invoke(elnoviaContext: ElnoviaContext) {
    elnoviaContext.HoveredWidgetIcon(hoverRenderer, breakpointIconSize)
  }
}
