/*
 * Moves a caret to a line and column of the document as it reads at call time, with range as its
 * selection.
 */
package fleet.frontend.lang.commenter

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.text.LineColumnPosition
import andel.text.TextRange
import andel.text.textLines
import fleet.frontend.lang.commenter.CommentByBlockCommentHandler.BlockCommentingContext

internal class CommentByBlockCommentHandlerCommentRangeClosure(private val context: BlockCommentingContext,
                            private val caretPosition: LineColumnPosition,
                            private val range: TextRange) : (Caret) -> Caret {
  override fun invoke(caret: Caret): Caret {
    val caretOffset = context.documentText.view().textLines().lineStartOffset(caretPosition.line + 1) + caretPosition.column
    return caret.move(CaretPosition(caretOffset, range.start, range.end))
  }
}
