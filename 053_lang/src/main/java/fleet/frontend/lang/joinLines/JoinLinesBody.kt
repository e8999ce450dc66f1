/*
 * Joins lines in a transient editor. With a selection it joins every line the selection spans;
 * without one it joins the caret's line with the next line. The loop works one line break at a
 * time: it finds the whitespace around the break, converts line comments, and lets each join-lines
 * handler act before and after that whitespace is replaced with at most one space. Anchors track
 * offsets across these edits, and each anchor is removed in a finally block.
 */
package fleet.frontend.lang.joinLines

import andel.editor.AnchorLifetime
import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.moveCarets
import andel.operation.Operation
import andel.operation.Sticky
import andel.shiftBackward
import andel.shiftForward
import andel.text.charSequence
import andel.text.getLine
import andel.text.lineEndOffset
import andel.text.textLine
import andel.text.textLines
import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.commenter.CommentUtil

internal suspend fun TransientEditor.joinLinesBody() {
  val caret = currentCaret
  val position = caret.position
  val lines = document.text.view().textLines()
  var currentLine: Long
  var numberOfLinesToJoin: Long
  if (caret.hasSelection()) {
    currentLine = lines.atCharOffset(position.selectionStart).lineNumber
    val endLine = lines.atCharOffset(position.selectionEnd).let {
      // When the selection ends exactly at a line start, that line is not counted, so selecting
      // whole lines up to their newline does not also join the following line.
      if (it.fromChar == position.selectionEnd) it.lineNumber - 1 else it.lineNumber
    }
    moveCarets(listOf(caret.move(position.copy(position.selectionEnd))))
    numberOfLinesToJoin = endLine - currentLine
  }
  else {
    val line = lines.atCharOffset(position.offset)

    currentLine = line.lineNumber
    // The caret is placed at the end of its line, which is where the join happens.
    moveCarets(listOf(caret.move(CaretPosition(line.toChar))))
    numberOfLinesToJoin = 1
    if (currentLine + numberOfLinesToJoin >= document.text.lineCount) {
      // don't join anything
      numberOfLinesToJoin = 0
    }
  }
  val joinLinesHandlers = this.getJoinLinesHandlers()
  // An empty aspect map becomes null here.
  val commentAspects = getAspectMap(CommentNodeAspect).takeIf { it.isNotEmpty() }
  val commenter = CommentUtil.findCommenter(originalEditor, currentLine, currentLine + numberOfLinesToJoin)?.first
  // Marks the end of the last line to join. It caps afterBreak so that skipping whitespace never
  // reaches past the joined region, even after earlier edits move text.
  val endAnchor = document.createAnchor(document.text.view().textLine(getLine(currentLine + numberOfLinesToJoin)).toChar,
                                        AnchorLifetime.MUTATION,
                                        Sticky.LEFT)
  try {
    while (numberOfLinesToJoin > 0) {
      val view = document.text.view()
      val beforeJoinRange = view.textLine(getLine(currentLine))
      val beforeBreak =
        if (beforeJoinRange.lengthL > 0) {
          // Finds the last non-whitespace character, then adds 1 to get where the trailing
          // whitespace starts. For "ab  " at offset 0, that character is at 1, so beforeBreak is
          // 2. The coercion handles a line that is all whitespace.
          document.text.shiftBackward(view.lineEndOffset(getLine(currentLine))) { it.isWhitespace() }
            .coerceAtLeast(beforeJoinRange.fromChar - 1) + 1
        }
        else {
          beforeJoinRange.fromChar
        }
      // Skips leading whitespace on the next line, and also any blank lines after it, so the span
      // can hold several newlines.
      val afterBreak = document.text.shiftForward(view.lineStartOffset(getLine(currentLine) + getLine(1))) { it.isWhitespace() }
        .coerceAtMost(document.anchorOffset(endAnchor))
      val text = view.string(beforeBreak.toInt(), afterBreak.toInt())
      // Each newline in the span counts as one joined line. With no newline left, there is nothing
      // to join.
      val eol = text.count { it == '\n' }
      if (eol == 0) break
      numberOfLinesToJoin -= eol
      if (beforeBreak < afterBreak) {
        // actually edit it
        val lineEndAnchor = document.createAnchor(view.lineEndOffset(getLine(currentLine) + getLine(1)).toLong(), AnchorLifetime.MUTATION, Sticky.LEFT)
        try {
          val beforeBreakAnchor = document.createAnchor(beforeBreak, AnchorLifetime.MUTATION, Sticky.RIGHT)
          try {
            val afterBreakAnchor = document.createAnchor(afterBreak, AnchorLifetime.MUTATION, Sticky.LEFT)
            try {
              convertLineComments(document.anchorOffset(beforeBreakAnchor),
                                  document.anchorOffset(afterBreakAnchor),
                                  commentAspects,
                                  commenter)
              // a handler returning true skips the remaining steps of this join
              run breaks@{
                for (joinLinesHandler in joinLinesHandlers) {
                  if (joinLinesHandler.beforeBreaksDeletion(this,
                                                            document.anchorOffset(beforeBreakAnchor),
                                                            document.anchorOffset(afterBreakAnchor))) return@breaks
                }
                // it is replacement of whitespaces with at most one space character
                val sb = document.text.view().charSequence()
                val beforeBreakOffset = document.anchorOffset(beforeBreakAnchor)
                val afterBreakOffset = document.anchorOffset(afterBreakAnchor)
                val beforeBreakText = document.text.view().string(beforeBreakOffset.toInt(), afterBreakOffset.toInt())
                if (beforeBreakText.isNotEmpty()) {
                  val edit = Operation.replaceAt(beforeBreakOffset,
                                                 beforeBreakText,
                                                 if (beforeBreakOffset != 0L && !sb[beforeBreakOffset - 1].isWhitespace()
                                                     && afterBreakOffset != document.text.charCount && !sb[afterBreakOffset].isWhitespace()
                                                 ) " " else "",
                                                 document.text.charCount)
                  document.edit(edit)
                }
                for (joinLinesHandler in joinLinesHandlers) {
                  if (joinLinesHandler.afterBreaksDeletion(this,
                                                           document.anchorOffset(beforeBreakAnchor),
                                                           document.anchorOffset(afterBreakAnchor))) return@breaks
                }
              }
            }
            finally {
              document.removeAnchor(afterBreakAnchor)
            }
          }
          finally {
            document.removeAnchor(beforeBreakAnchor)
          }
          // The joined line's number is taken from the anchor because the edit shifted line
          // numbering.
          currentLine = document.text.view().textLines().atCharOffset(document.anchorOffset(lineEndAnchor)).lineNumber
        }
        finally {
          document.removeAnchor(lineEndAnchor)
        }
      }
    }
  }
  finally {
    document.removeAnchor(endAnchor)
  }
}
