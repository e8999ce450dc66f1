/*
 * Change-scope callback that clears brace highlighter intervals for the editor of a notebook
 * input.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope

internal class DebugNotebookInputClosure3x1x4x2x1x1x1(
  private val input: NoteInputModel
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.removeBraceHighlighterIntervals(input.editor)
  }
}
