package fleet.frontend.lang.commenter

import andel.editor.Caret
import andel.editor.CaretId

import java.util.HashMap

// Maps a caret to its recorded movement, or leaves it unchanged when none was recorded.
internal class CommentByLineCommentHandlerAdjustCaretsClosure3(private val caretMovements: HashMap<CaretId, Caret>) : (Caret) -> Caret {
  /**
   * Carets with no recorded movement are returned as is, so the closure can be applied to every
   * caret.
   */
  override fun invoke(caret: Caret): Caret {
    return caretMovements[caret.caretId] ?: caret
  }
}
