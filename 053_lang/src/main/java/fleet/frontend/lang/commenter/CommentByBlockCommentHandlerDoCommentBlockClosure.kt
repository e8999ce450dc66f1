/*
 * Places the matching caret just past an inserted prefix with no selection, leaving other carets
 * alone: selectionStart 10 with a two-char prefix gives 12.
 */
package fleet.frontend.lang.commenter

import andel.editor.Caret
import andel.editor.CaretPosition
import java.util.concurrent.atomic.AtomicReference

internal class CommentByBlockCommentHandlerDoCommentBlockClosure(private val caret: Caret, private val selectionStart: AtomicReference<Long?>, private val offset: Int) : (Caret) -> Caret {
  override fun invoke(it: Caret): Caret {
    return if (it.caretId == caret.caretId) it.move(CaretPosition(selectionStart.get()!!  + offset))
    else it
  }
}
