/*
 * Implements Vim scroll commands on the Fleet editor by turning them into editor scroll calls.
 * Each method first requires a FleetMutableVimEditor, and several return false before scrolling
 * when no viewport is known. The top, middle and bottom commands pass rawCount to
 * withTargetLineToScrollTo, scroll to the line it supplies, and move the caret there only when a
 * count was given. Page, half-page and line commands work out a line count, often from the
 * viewport height, and hand it with a direction to scrollRelative.
 */
package fleet.plugins.vim.frontend

import andel.editor.EditorScrollKind
import andel.text.line
import andel.text.textLine
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimScrollGroup
import kotlin.math.abs

class FleetVimScrollGroup : VimScrollGroup {
  override fun scrollCurrentLineToDisplayBottom(
    editor: VimEditor,
    rawCount: Int,
    start: Boolean,
  ): Boolean {
    require(editor is FleetMutableVimEditor)
    // Both checks come before any scrolling, so a missing viewport or font metrics leaves the view
    // untouched and reports failure.
    if (editor.editorViewport == null) return false
    if (editor.monospacedFontMetrics == null) return false
    val viewport = editor.editorViewport!!
    return editor.withTargetLineToScrollTo(rawCount) { line ->
      // try to reveal 3 lines above the bottom
      val bottomLineToScrollTo = line.lineNumber - (viewport.linesCount() - 3)
      val text = editor.text
      scrollTo(
        text.view().textLine(
          bottomLineToScrollTo.coerceIn(0L, text.lineCount - 1L).line
        )
      )
      // Without a count only the view moves and the caret stays where it was.
      if (rawCount != 0) {
        moveCaretToLine(line)
      }
      return@withTargetLineToScrollTo true
    }
  }

  override fun scrollCurrentLineToDisplayMiddle(
    editor: VimEditor,
    rawCount: Int,
    start: Boolean
  ): Boolean {
    require(editor is FleetMutableVimEditor)
    return editor.withTargetLineToScrollTo(rawCount) { line ->
      scrollTo(line, yKind = EditorScrollKind.Center)
      if (rawCount != 0) {
        moveCaretToLine(line)
      }
      return@withTargetLineToScrollTo true
    }
  }

  override fun scrollCaretIntoView(editor: VimEditor) {
    editor as FleetMutableVimEditor
    // The caret's line number is turned into a text line through the text view, because scrollTo
    // takes a text line.
    val caretLine = editor.primaryCaret().line
    val line = editor.text.view().textLine(caretLine.line)
    editor.scrollTo(line = line, yKind = EditorScrollKind.Padded(3, 3))
  }

  override fun scrollHalfPage(
    editor: VimEditor,
    caret: VimCaret,
    rawCount: Int,
    down: Boolean
  ): Boolean {
    require(editor is FleetMutableVimEditor)
    if (editor.editorViewport == null) return false
    if (editor.monospacedFontMetrics == null) return false

    val count = rawCount.coerceAtLeast(minimumValue = 1)
    val viewportLinesCount = editor.editorViewport!!.linesCount().toInt()
    // Without a count, half a page rounded down is scrolled. Example: 25 visible lines scroll 12
    // lines. An explicit count gives the number of lines to scroll instead.
    val scrollLineCount = if (rawCount > 0) count else viewportLinesCount / 2

    editor.scrollRelative(scrollLineCount, down)
    return true
  }

  override fun scrollLines(editor: VimEditor, lines: Int): Boolean {
    require(editor is FleetMutableVimEditor)
    // The sign of lines picks the direction and its magnitude the distance, so -4 scrolls four
    // lines up.
    editor.scrollRelative(abs(lines), lines > 0)
    return true
  }

  override fun scrollCurrentLineToDisplayTop(
    editor: VimEditor,
    rawCount: Int,
    start: Boolean
  ): Boolean {
    require(editor is FleetMutableVimEditor)
    return editor.withTargetLineToScrollTo(rawCount) { line ->
      scrollTo(line)
      if (rawCount != 0) {
        moveCaretToLine(line)
      }
      return@withTargetLineToScrollTo true
    }
  }

  override fun scrollFullPage(editor: VimEditor, caret: VimCaret, pages: Int): Boolean {
    assert(pages != 0)
    // If assertions are disabled, zero pages falls into the up branch and scrolls zero lines.
    return if (pages > 0) {
      scrollFullPageDown(editor, caret, pages)
    } else {
      // The count is negated so that scrollFullPageUp always receives a positive page count.
      scrollFullPageUp(editor, caret, -pages)
    }
  }

  override fun scrollColumns(editor: VimEditor, columns: Int): Boolean = TODOBOOL()
  override fun scrollCaretColumnToDisplayLeftEdge(vimEditor: VimEditor): Boolean = TODOBOOL()
  override fun scrollCaretColumnToDisplayRightEdge(editor: VimEditor): Boolean = TODOBOOL()

  fun scrollFullPageDown(editor: VimEditor, caret: VimCaret, pages: Int): Boolean {
    require(editor is FleetMutableVimEditor)
    if (editor.editorViewport == null) return false
    val viewportLinesCount = editor.editorViewport!!.linesCount().toInt()
    // a page is one line less than the viewport
    val pageLinesCount = viewportLinesCount - 1
    // Example: a 30-line viewport and 2 pages scroll 2 * 29 = 58 lines down.
    val scrollLines = pages * pageLinesCount
    editor.scrollRelative(scrollLines, true)
    return true
  }

  fun scrollFullPageUp(editor: VimEditor, caret: VimCaret, pages: Int): Boolean {
    require(editor is FleetMutableVimEditor)
    if (editor.editorViewport == null) return false
    val viewportLinesCount = editor.editorViewport!!.linesCount().toInt()
    // a page is one line less than the viewport
    val pageLinesCount = viewportLinesCount - 1
    // Mirrors scrollFullPageDown with the direction reversed, so 3 pages in a 30-line viewport
    // scroll 87 lines up.
    val scrollLines = pages * pageLinesCount
    editor.scrollRelative(scrollLines, false)
    return true
  }

}
