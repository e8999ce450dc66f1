/*
 * Joins lines for each caret inside one undoable edit command, handing each line break to a
 * registered handler. The public joinLines picks a line range per caret. The private loop walks
 * that range, finds the whitespace gap around each break and passes the gap's bounds to the
 * handler. Anchors keep the range end and the current line valid while handlers edit the text.
 * convertLineComments rewrites a line comment as a block comment when code would follow it on the
 * joined line.
 */
package fleet.frontend.lang.joinLines

import andel.editor.AnchorLifetime
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.carets
import andel.editor.defaultGroupKey
import andel.editor.runForEachCaret
import andel.operation.Operation
import andel.operation.Sticky
import andel.shiftBackward
import andel.shiftForward
import andel.text.charSequence
import andel.text.line
import andel.text.lineEndOffset
import andel.text.textLine
import andel.text.textLineAtOffset
import andel.text.textLines
import andel.undo.UndoGroupKey
import fleet.ast.CommentNodeAspect
import fleet.ast.NodeAspectMap
import fleet.ast.getActualAST
import fleet.frontend.lang.JoinLinesHandlerEntity
import fleet.frontend.lang.joinLinesHandler
import fleet.frontend.lang.aspects.commentAtOffset
import fleet.frontend.lang.commenter.Commenter
import fleet.kernel.plugins.ContributionScope

/**
 * Handlers that are not applicable to this editor are dropped, and the rest are sorted by
 * ascending priority value. The caller uses only the first one.
 */
internal fun MutableEditor.getJoinLinesHandlers() =
  JoinLinesHandlerEntity
    .all()
    .filter { it.handler.isApplicableFor(this) }
    .sortedBy { it.priority }
    .map { it.handler }

fun MutableEditor.joinLines(undoGroupKey: UndoGroupKey? = null) {
  command(EditorCommandType.EDIT, undoGroupKey ?: defaultGroupKey(EditorCommandType.EDIT)) {
    runForEachCaret {
      val handlers = getJoinLinesHandlers()
      val caret = carets.single()
      val lines = document.text.view().textLines()
      val firstLineNumber = lines.atCharOffset(caret.selection.start).lineNumber
      // A caret without a selection still joins its line with the next one. The result is capped
      // at the document's last line, so a caret on the last line gives first == last and nothing
      // is joined.
      val lastLineNumber = maxOf(lines.atCharOffset(caret.selection.end).lineNumber, firstLineNumber + 1)
        .coerceAtMost(lines.atCharOffset(document.text.charCount).lineNumber)
      joinLines(firstLineNumber, lastLineNumber) { beforeBreak, afterBreak ->
        // the handlers join the pair of lines, the one with the highest priority asked first
        handlers.firstOrNull()?.joinLines(this, beforeBreak, afterBreak)
      }
    }
  }
}

private inline fun TransientEditor.joinLines(firstLineNumber: Long, lastLineNumber: Long, linePairJoiner: (beforeBreakOffset: Long, afterBreakOffset: Long) -> Unit) {
  var lineNumber = firstLineNumber
  var remainingJoins = lastLineNumber - firstLineNumber
  // The anchor sits at the end of the last line to join and is sticky left, so it still marks the
  // range end after earlier joins shift or delete text.
  val lastLineOffsetMarkerId = document.createAnchor(document.text.view().textLine(lastLineNumber.line).toChar, AnchorLifetime.MUTATION, Sticky.LEFT)
  val lastLineOffset: () -> Long = { document.resolveAnchor(lastLineOffsetMarkerId)!! }

  try {
    while (remainingJoins > 0) {
      val line = document.text.view().textLine(lineNumber.line)
      val beforeBreak = when {
        // The gap starts just past the last non-whitespace character of the line. The coercion
        // keeps a whitespace-only line at its own start and does not let it reach back into the
        // previous line.
        line.lengthL > 0 -> shiftBackward(document.text, document.text.view().lineEndOffset(lineNumber.line)) {
          it.isWhitespace()
        }
          .coerceAtLeast(line.fromChar - 1) + 1
        else -> line.fromChar
      }
      // The gap ends at the first non-whitespace character after the break. It never goes past the
      // range end, so trailing blank lines outside the range stay untouched.
      val afterBreak = shiftForward(document.text, document.text.view().lineStartOffset(lineNumber.line + 1.line)) {
        it.isWhitespace()
      }
        .coerceAtMost(lastLineOffset())

      val joinCount = document.text.view().string(beforeBreak.toInt(), afterBreak.toInt()).count { it == '\n' }
      if (joinCount == 0) {
        break
      } else {
        remainingJoins -= joinCount
      }

      if (beforeBreak < afterBreak) {
        // This anchor marks the end of the next line so the loop can find the merged line after
        // the handler has edited the text.
        val lineEndMarkerId = document.createAnchor(document.text.view().lineEndOffset(lineNumber.line + 1.line), AnchorLifetime.MUTATION, Sticky.LEFT)
        try {
          val lineEnd = { document.resolveAnchor(lineEndMarkerId)!! }
          linePairJoiner(beforeBreak, afterBreak)
          // The loop continues from the line that now holds the old next line's end, which is the
          // joined line.
          lineNumber = document.text.view().textLines().atCharOffset(lineEnd()).lineNumber
        }
        finally {
          document.removeAnchor(lineEndMarkerId)
        }
      }
    }
  } finally {
    document.removeAnchor(lastLineOffsetMarkerId)
  }
}

// Turns a line comment that would swallow the joined code into a block comment.
internal suspend fun TransientEditor.convertLineComments(
  beforeBreakOffset: Long,
  afterBreakOffset: Long,
  commentAspectMap: NodeAspectMap<CommentNodeAspect>?,
  commenter: Commenter<*>?
) {
  if(commentAspectMap == null || commenter == null) return
  val text = document.text
  // Nothing is converted when the break starts at the beginning of its line, because no comment
  // text comes before it.
  if (beforeBreakOffset > text.view().textLineAtOffset(beforeBreakOffset.toInt()).fromChar) {
    val root = getActualAST()?.root() ?: return
    val comment = commentAtOffset(root, beforeBreakOffset - 1, commentAspectMap)
    // The conversion happens only when the last character before the gap is inside a comment and
    // code that is not a comment follows the gap.
    if (comment != null && !text.view().charSequence()[afterBreakOffset.toInt()].isWhitespace() && commentAtOffset(root, afterBreakOffset, commentAspectMap) == null) {
      val lineCommentStart = commenter.lineCommentPrefix ?: return
      val blockCommentPrefix = commenter.blockCommentPrefix ?: return
      val blockCommentSuffix = commenter.blockCommentSuffix ?: return
      if (comment.type == commenter.lineCommentTokenType) {
        val commentText = comment.text.toString().let { oldCommentTest ->
          val oldCommentTextWithoutPrefix = oldCommentTest.drop(lineCommentStart.length)
          if (blockCommentSuffix.length > 1) {
            val newSuffix = "${blockCommentSuffix.take(1)} ${blockCommentSuffix.drop(1)}"
            oldCommentTextWithoutPrefix.replace(blockCommentSuffix, newSuffix)
          } else oldCommentTextWithoutPrefix
        }
        document.edit(Operation.replaceAt(
          comment.startOffset,
          comment.text.toString(),
          "$blockCommentPrefix$commentText$blockCommentSuffix",
          text.charCount))
      }
    }
  }
}

fun ContributionScope.commonJoinLinesHandlers() {
  // Registers the comment handler at LAST priority.
  joinLinesHandler(CommentJoinLinesHandler, JoinLinesHandlerPriority.LAST)
}
