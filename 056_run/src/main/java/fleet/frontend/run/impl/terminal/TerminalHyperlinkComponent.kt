/*
 * Tracks hyperlink markup for a terminal document as one CompletableDeferred per line. On each
 * edit it turns Replace operations into before and after line ranges, then rewrites the list so
 * that touched lines get fresh, uncompleted deferreds and the list grows or shrinks with the text.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import andel.text.textLines
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CompletableDeferred
import kotlin.math.min

internal class TerminalHyperlinkComponent(
  var lines: PersistentList<CompletableDeferred<List<TerminalMarkup>>>,
) : DocumentComponent {

  // Resets the markup of every line touched by the edit and keeps the line count in sync.
  override fun edit(before: Text, after: Text, edit: Operation) {
    var cursorBefore = 0L
    var cursorAfter = 0L

    val linesBefore = before.view().textLines()
    val linesAfter = after.view().textLines()

    val replaces = edit.ops.mapNotNull { op ->
      when (op) {
        is Op.Replace -> {
          LineReplace(
            linesBefore.atCharOffset(cursorBefore).lineNumber,
            linesBefore.atCharOffset(cursorBefore + op.lenBefore).lineNumber,
            linesAfter.atCharOffset(cursorAfter).lineNumber,
            linesAfter.atCharOffset(cursorAfter + op.lenAfter).lineNumber,
          )
        }
        else -> null
      }.also {
        // Every op advances both cursors, not only Replace, so that later ranges are measured at
        // the right offsets in each text.
        cursorBefore += op.lenBefore
        cursorAfter += op.lenAfter
      }
    }
    val linesBuilder = lines.builder()
    // Working from the last replace backwards keeps the earlier ranges' indices valid while later
    // lines are inserted or removed.
    for (replace in replaces.reversed()) {
      val beforeCnt = (replace.beforeTo - replace.beforeFrom).toInt()
      val afterCnt = (replace.afterTo - replace.afterFrom).toInt()
      (0..min(beforeCnt, afterCnt)).forEach { lineNo ->
        linesBuilder[replace.beforeFrom.toInt() + lineNo] = CompletableDeferred()
      }
      if (beforeCnt <= afterCnt) {
        (1..afterCnt - beforeCnt).forEach { lineNo ->
          linesBuilder.add(replace.beforeTo.toInt() + lineNo, CompletableDeferred())
        }
      }
      else {
        (0 until beforeCnt - afterCnt).forEach { lineNo ->
          linesBuilder.removeAt(replace.beforeTo.toInt() - lineNo)
        }
      }
    }
    lines = linesBuilder.build()
  }

  private data class LineReplace(val beforeFrom: Long, val beforeTo: Long, val afterFrom: Long, val afterTo: Long)

  companion object: DocumentComponentKey<TerminalHyperlinkComponent>
}
