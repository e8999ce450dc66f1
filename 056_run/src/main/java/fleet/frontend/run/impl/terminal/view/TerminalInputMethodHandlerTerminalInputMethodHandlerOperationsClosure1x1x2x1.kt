/*
 * Works out where the input-method window should go. It takes the primary caret of the first aux
 * caret, or offset 0 if there is none, and converts it to a viewport point. It shifts that point
 * down one line, moves it into parent coordinates and scales it into a window-management point.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp

import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.core.toWindowManagementPoint
import elnovia.windowManagement.api.Point

internal class TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x1(
  private val editorData: EditorData,
  private val viewport: EditorViewport,
  private val parentBounds: DpRect,
  private val scale: Float
) : (Long?) -> Point {
  override fun invoke(offset: Long?): Point {
    // The requested offset is ignored; the point just below the primary caret is reported instead
    val caretOffset = editorData.auxCarets.firstOrNull()?.primaryCaret?.offset ?: 0L
    val found = viewport.offsetToPoint(caretOffset)
    // When offsetToPoint finds no point for the offset, the point falls back to the origin.
    val caretXY = found ?: DpOffset.Zero
    val caretXYAlignedWithLine =
      caretXY + DpOffset(0.dp, viewport.lineHeight)
    // For example, caret (10dp, 20dp), lineHeight 16dp and parent top-left (100dp, 50dp) give
    // (110dp, 86dp) before scaling.
    val caretPosition = caretXYAlignedWithLine + DpOffset(parentBounds.left, parentBounds.top)
    return caretPosition.toWindowManagementPoint(scale)
  }
}
