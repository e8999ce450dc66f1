/*
 * Passes each caret to moveAllCarets unchanged except the one whose id is caretId, which gets f.
 */
package fleet.frontend.lang.commenter

import andel.editor.Caret
import andel.editor.CaretId

internal class CommentByBlockCommentHandlerBlockCommentingContextMoveCaretClosure(private val caretId: CaretId, private val f: (Caret) -> Caret) : (Caret) -> Caret {
  override fun invoke(it: Caret): Caret {
    return if (it.caretId == caretId) f(it)
    else it
  }
}
