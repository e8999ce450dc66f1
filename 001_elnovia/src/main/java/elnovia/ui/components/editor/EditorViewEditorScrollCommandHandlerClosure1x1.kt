/*
 * Scrolls the editor to a scroll command's range, and only when the command's timestamp is greater
 * than the last applied one, which is read with readNonReactive. Both offsets are mapped to
 * coordinates, then scrollTo receives the padded rectangle, the command's axis kinds, animation
 * flag, timestamp and authors, plus a follow-up closure holding the timestamp cell and the
 * command.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable

import andel.editor.EditorScrollCommand
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ScrollTarget
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.core.scrollTo

internal class EditorViewEditorScrollCommandHandlerClosure1x1(
  private val scrollCommand: EditorScrollCommand?,
  private val lastScrollCommandTimestamp: StateCell<Long>,
  private val focusState: (ClosureContext) -> FocusState?,
  private val editorData: EditorData,
  private val viewport: EditorViewport,
  private val monospacedFontMetrics: MonospacedFontMetrics,
  private val editorWidth: Float,
  private val scrollTarget: ScrollTarget,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    if (scrollCommand != null) {
      // Only handle commands newer than the last one applied
      if (scrollCommand.timestamp > lastScrollCommandTimestamp.readNonReactive()) {
        // Start and end go through the same offsetToXY call with identical arguments, so both
        // points share one coordinate space.
        val startPoint = boundary.offsetToXY(
          scrollCommand.startOffset,
          focusState,
          editorData,
          viewport,
          monospacedFontMetrics,
          editorWidth,
        )
        val endPoint = boundary.offsetToXY(
          scrollCommand.endOffset,
          focusState,
          editorData,
          viewport,
          monospacedFontMetrics,
          editorWidth,
        )
        // The rectangle gets 8 dp of horizontal padding each side and extends one line height
        // below the end point's y. For example, points (100, 40) and (180, 60) give left 92, top
        // 40, right 188 and bottom 60 plus the line height.
        boundary.scrollTo(
          scrollTarget,
          boundary.getCurrent(LocalDensity),
          DpRect(
            left = startPoint.x - 8.dp,
            top = startPoint.y,
            right = endPoint.x + 8.dp,
            bottom = endPoint.y + monospacedFontMetrics.effectiveLineHeight,
          ),
          scrollCommand.xKind(monospacedFontMetrics),
          scrollCommand.yKind(monospacedFontMetrics),
          scrollCommand.animate,
          scrollCommand.timestamp,
          scrollCommand.author,
          scrollCommand.expectedAuthor,
          EditorViewEditorScrollCommandHandlerClosure1x1x1(lastScrollCommandTimestamp, scrollCommand),
        )
      }
    }
  }
}
