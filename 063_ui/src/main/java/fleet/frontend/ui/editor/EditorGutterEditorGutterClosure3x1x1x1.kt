/*
 * Pointer-input handler that keeps hoveredLineNumber set to the text line under the pointer in the
 * gutter, or null. It loops over hover events while its coroutine is active. Each pointer y is
 * mapped through lineHeight to a layout line, and that line's start offset is converted to a line
 * number with textLines.
 */
package fleet.frontend.ui.editor

import andel.lines.LineBasedHeight
import andel.lines.line
import andel.text.TextLines
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import elnovia.ui.components.editor.EditorData

internal class EditorGutterEditorGutterClosure3x1x1x1(
  private val lineHeight: Float,
  private val editorData: EditorData,
  private val textLines: TextLines,
  private val hoveredLineNumber: MutableState<Long?>,
) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(pointerInput: PointerInputScope) {
    // Captured outside the pointer scope so the loop condition checks cancellation of the calling
    // coroutine.
    val currentCoroutineContext = currentCoroutineContext()
    pointerInput.awaitPointerEventScope {
      // Tracks the gutter line under the pointer until the coroutine is cancelled
      while (currentCoroutineContext.isActive) {
        val (eventType, hoverChange) = awaitHoverChange(false)
        // Event types other than Enter, Move and Exit leave the hovered line unchanged.
        when {
          eventType == PointerEventType.Enter || eventType == PointerEventType.Move -> {
            if (!hoverChange.isConsumed) {
              val hoveredLineY =
                LineBasedHeight.fromRatio(hoverChange.position.y / lineHeight)
              val line = editorData.linesLayout.line(hoveredLineY)
              hoveredLineNumber.value = textLines.offsetToLineNumber(line.from)
            } else if (hoverChange.isConsumed) {
              hoveredLineNumber.value = null
            }
          }
          eventType == PointerEventType.Exit -> {
            hoveredLineNumber.value = null
          }
        }
      }
    }
  }
}
