/*
 * Maps a pointer position in Dp to a hit position made of a column within the visual line and a
 * row counted from the first text chunk. The column comes from the viewport's offset mapping, or
 * is extrapolated in space widths when the point lies outside the hit character's horizontal span.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import elnovia.ui.components.editor.EditorViewport

internal class TerminalEditorDataFillEditorDataClosure3x1(
  private val viewport: EditorViewport,
) : (DpOffset) -> TerminalHitPosition {
  override fun invoke(p: DpOffset): TerminalHitPosition {
    val hitOffset = viewport.pointToOffset(p, true).offset
    val eventLine = requireNotNull(viewport.lineAtOffset(hitOffset)) {
      "Viewport says no line at $hitOffset although returned it itself"
    }
    // When the viewport returns no point, x falls back to 0.
    val fromCharX = viewport.offsetToPoint(hitOffset)?.x ?: 0.dp
    val toCharX = viewport.offsetToPoint(hitOffset + 1L)?.x ?: 0.dp
    val curLine: Long =
      if (p.x < fromCharX || p.x > toCharX) {
        // For example, a line spanning offsets 10 to 15 with the point three space widths right of
        // fromCharX gives 5 + 3 - 1 = 7.
        eventLine.to - eventLine.from + ((p.x - fromCharX) / viewport.spaceWidth).toLong() - 1L
      } else {
        hitOffset - eventLine.from
      }
    // first() throws if the viewport holds no text chunks.
    val minChunkLine = viewport.textChunks.values.first().visualLineNumber
    return TerminalHitPosition(
      curLine,
      eventLine.lineNumber - minChunkLine
    )
  }
}
