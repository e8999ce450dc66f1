/*
 * Puts the caret at refinedOffset with range selected; it checks no caret id, and commentCaret and
 * uncomment wrap it in moveCaret.
 */
package fleet.frontend.lang.commenter

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.text.TextRange

internal class CommentByBlockCommentHandlerCommentRangeClosure2(private val refinedOffset: Long, private val range: TextRange) : (Caret) -> Caret {
  override fun invoke(caret: Caret): Caret {
    return caret.move(CaretPosition(refinedOffset, range.start, range.end))
  }
}
