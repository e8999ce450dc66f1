/*
 * Implements the Vim display-relative caret motions for the Fleet editor on top of
 * VimMotionGroupBase. Each display-line override first requires a FleetMutableVimEditor and a
 * FleetVimCaret, so any other editor or caret fails with IllegalArgumentException. Motions within
 * the current display line look up the caret's line in editor.layout.linesCache and return an
 * offset inside it. The first, middle and last screen-line motions map a viewport point to a
 * document offset and count text lines from there. Methods that need the viewport or the
 * monospaced font metrics return Motion.NoMotion or -1 when either is null.
 */
package fleet.plugins.vim.frontend

import andel.text.TextLine
import andel.text.charSequence
import andel.text.line
import andel.text.textLine
import andel.text.textLineAtOffset
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimMotionGroupBase
import com.maddyhome.idea.vim.handler.Motion
import kotlin.math.roundToInt

class FleetVimMotion : VimMotionGroupBase() {
  override fun moveCaretGotoNextTab(editor: VimEditor, context: ExecutionContext, rawCount: Int): Int {
    return TODOINT()
  }

  override fun moveCaretGotoPreviousTab(editor: VimEditor, context: ExecutionContext, rawCount: Int): Int {
    return TODOINT()
  }

  override fun onAppCodeMovement(editor: VimEditor, caret: VimCaret, offset: Int, oldOffset: Int) {
    // no-op
  }

  override fun moveCaretToCurrentDisplayLineStart(editor: VimEditor, caret: ImmutableVimCaret): Motion {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)

    // The layout's line at the caret offset gives the start, not the document line, so the result
    // follows what the layout treats as one line.
    val softLine = editor.layout.linesCache.line(caret.caret.offset)
    return Motion.AbsoluteOffset(softLine.from.toInt())
  }

  override fun moveCaretToCurrentDisplayLineStartSkipLeading(editor: VimEditor, caret: ImmutableVimCaret): Int {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)

    val softLine = editor.layout.linesCache.line(caret.caret.offset)
    val softLineCharSequence = editor.text.view().charSequence(softLine.from, softLine.to)
    // indexOfFirst gives -1 when every character is whitespace or the line is empty, and takeIf
    // turns that into null so the else branch can pick the line end. Example: a line from 10 to 17
    // reading "    foo" gives column 4 and result 14.
    val column = softLineCharSequence.indexOfFirst { !it.isWhitespace() }.takeIf { it != -1 }
    return if (column != null) {
      (softLine.from + column).toInt()
    }
    else {
      // With no non-blank character, the caret goes to softLine.to, the same end used to read the
      // characters above.
      softLine.to.toInt()
    }
  }

  override fun moveCaretToCurrentDisplayLineMiddle(editor: VimEditor, caret: ImmutableVimCaret): Motion {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)

    // Without a viewport there is no width to halve, and without font metrics there is no
    // character width to divide by, so no motion is made.
    if (editor.editorViewport == null) return Motion.NoMotion
    if (editor.monospacedFontMetrics == null) return Motion.NoMotion

    val viewportMiddleX = editor.editorViewport.width / 2F
    // The viewport half-width divided by the monospaced character width, then rounded: an 800-wide
    // viewport with 8-wide characters gives column 50.
    val column = (viewportMiddleX / editor.monospacedFontMetrics.charWidth).roundToInt()

    val softLine = editor.layout.linesCache.line(caret.caret.offset)
    // The offset is clamped to the line's last character, then to its start. The lower bound comes
    // last so that an empty line, where to - 1 is below from, still yields from. With from 100, to
    // 130 and column 50, the result is 129.
    val offset = (softLine.from + column).coerceAtMost(softLine.to - 1).coerceAtLeast(softLine.from)
    return Motion.AbsoluteOffset(offset.toInt())
  }

  override fun moveCaretToCurrentDisplayLineEnd(editor: VimEditor, caret: ImmutableVimCaret, allowEnd: Boolean): Motion {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)

    val softLine = editor.layout.linesCache.line(caret.caret.offset)

    val offset = softLine.to
    return Motion.AbsoluteOffset(offset.toInt())
  }

  override fun moveCaretToFirstDisplayLine(editor: VimEditor, caret: ImmutableVimCaret, count: Int, normalizeToScreen: Boolean): Int {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)

    // -1 is the result whenever the viewport or the font metrics are missing.
    if (editor.editorViewport == null) return -1
    if (editor.monospacedFontMetrics == null) return -1

    val lineHeight = editor.monospacedFontMetrics.effectiveLineHeight
    // This is the offset under the viewport's top-left corner. The line holding the character just
    // after it is taken as the first candidate.
    val topLineOffset = editor.editorViewport.pointToOffset(DpOffset.Zero)
    val presumablyTopLine = editor.text.view().textLineAtOffset((topLineOffset.offset + 1).toInt())
    // When offsetToPoint returns a point for the corner offset, the candidate is kept. When it
    // returns null, the next line is used, falling back to the candidate when next() is null.
    val isBlockAtTopLine = editor.editorViewport.offsetToPoint(topLineOffset.offset) != null
    val topLine: TextLine = if (isBlockAtTopLine) presumablyTopLine else presumablyTopLine.next() ?: presumablyTopLine
    val topLinePoint = editor.editorViewport.offsetToPoint(topLine.fromChar) ?: DpOffset.Zero
    val viewportRect = editor.editorViewport.viewportRect
    // If the chosen line's start lies more than 0.7 of a line height below the viewport top, the
    // earlier candidate is used instead. With a line height of 20 the threshold is 14, so a start
    // 15 below the top sends the caret to presumablyTopLine. A null viewportRect keeps topLine.
    val targetLine = if (viewportRect != null && topLinePoint.y - viewportRect.top > lineHeight * 0.7f) {
      presumablyTopLine
    }
    else topLine
    return targetLine.fromChar.toInt()
  }

  override fun moveCaretToMiddleDisplayLine(editor: VimEditor, caret: ImmutableVimCaret): Int {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)

    if (editor.editorViewport == null) return -1
    if (editor.monospacedFontMetrics == null) return -1

    /*
     * TODO:
     * The motion should be based on *visible* lines,
     * not on _all of the document_.
     *
     * For example, suppose that monitor can present
     * 100 lines of code. And suppose that a file contains 1000 lines of code,
     * and last 900 lines are collapsed. Then motion to the middle of display should be based
     * on first 100 lines, but not 1000 lines.
     */
    val halfLineHeight = editor.monospacedFontMetrics.effectiveLineHeight
    // The probe point is one full line height down at the viewport's left edge. The offset under
    // it fixes the top text line.
    val viewportTopRight = DpOffset(x = 0.dp, y = halfLineHeight)
    val startOffset = editor.editorViewport.pointToOffset(viewportTopRight)

    val viewportLinesCount = editor.editorViewport.linesCount().toInt()
    // This is half the viewport's line count, rounded down by integer division: 41 lines give 20,
    // so the target is 20 lines below the top line.
    val distanceLineCount = (viewportLinesCount / 2)
    val text = editor.text
    val topLine = text.view().textLineAtOffset(startOffset.offset.toInt())
    // The target is capped at the document's last line, so a short file or a view near the end
    // never asks for a line past lineCount - 1.
    val targetLine = text.view().textLine((topLine.lineNumber + distanceLineCount).coerceAtMost(text.lineCount - 1).line)
    return targetLine.fromChar.toInt()
  }

  override fun moveCaretToLastDisplayLine(editor: VimEditor, caret: ImmutableVimCaret, count: Int, normalizeToScreen: Boolean): Int {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)

    if (editor.editorViewport == null) return -1
    if (editor.monospacedFontMetrics == null) return -1

    /*
    * TODO:
    * The motion should be based on *visible* lines,
    * not on _all of the document_.
    *
    * For example, suppose that monitor can present
    * 100 lines of code. And suppose that a file contains 1000 lines of code,
    * and last 900 lines are collapsed. Then motion to the bottom of display should be based
    * on first 100 lines, but not 1000 lines.
    */
    val halfLineHeight = editor.monospacedFontMetrics.effectiveLineHeight / 2
    val viewportTopRight = DpOffset(x = 0.dp, y = halfLineHeight) // anyPos
    // Here the probe sits half a line height down, inside the first row shown, and the offset
    // under it fixes the top text line.
    val startOffset = editor.editorViewport.pointToOffset(viewportTopRight)

    val viewportLinesCount = editor.editorViewport.linesCount().toInt()
    // The last shown line is viewportLinesCount - 1 lines below the top. With 40 lines it is 39
    // lines down, again capped at the document's last line.
    val distanceLineCount = viewportLinesCount - 1
    val text = editor.text
    val topLine = text.view().textLineAtOffset(startOffset.offset.toInt())
    val targetLine = text.view().textLine((topLine.lineNumber + distanceLineCount).coerceAtMost(text.lineCount - 1).line)
    return targetLine.fromChar.toInt()
  }
}
