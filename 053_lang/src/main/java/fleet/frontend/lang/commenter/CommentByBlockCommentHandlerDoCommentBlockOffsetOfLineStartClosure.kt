package fleet.frontend.lang.commenter

import andel.text.textLines
import fleet.frontend.lang.commenter.CommentByBlockCommentHandler.BlockCommentingContext

internal class CommentByBlockCommentHandlerDoCommentBlockOffsetOfLineStartClosure(private val blockCommentingContext: BlockCommentingContext) : (Long) -> Long {
  /**
   * Maps any offset to the start of its line; an offset in the middle of line 2 gives the offset
   * where line 2 begins.
   */
  override fun invoke(offset: Long): Long {
    return with(blockCommentingContext) {
      val textLines = documentText.view().textLines()
      textLines.lineStartOffset(textLines.offsetToLineNumber(offset))
    }
  }
}
