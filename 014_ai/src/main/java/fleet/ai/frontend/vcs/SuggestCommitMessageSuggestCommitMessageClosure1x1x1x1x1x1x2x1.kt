/*
 * Applies one chunk of generated text inside one undoable edit command. The chunk at index 0
 * replaces the whole document and turns the spinner off, and each later chunk is appended; carets
 * and scroll then follow the end of the text.
 */
package fleet.ai.frontend.vcs

import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import andel.editor.moveAllCarets
import andel.text.insertOperation
import andel.text.replaceOperation
import andel.undo.TypeUndoGroupKey
import fleet.util.nextLongValue
import elnovia.StateCell

internal class SuggestCommitMessageSuggestCommitMessageClosure1x1x1x1x1x1x2x1(private val index: Int, private val editorSpinner: StateCell<Boolean>, private val text: String) : (MutableEditor) -> Unit {
  override fun invoke(mutateEditor: MutableEditor) {
    mutateEditor.command(EditorCommandType.EDIT, TypeUndoGroupKey) {
      // Index 0 overwrites the placeholder, so the placeholder followed by the chunks "Fix" and "
      // bug" yields "Fix bug".
      if (index == 0) {
        editorSpinner.update { false }
        mutateEditor.document.edit(replaceOperation(mutateEditor.textView(), 0, mutateEditor.documentSize(), text))
      }
      else {
        mutateEditor.document.edit(insertOperation(mutateEditor.textView(), mutateEditor.documentSize(), text))
      }
      // documentSize is read after the edit, so carets land after the text just added.
      mutateEditor.moveAllCarets { caret -> caret.copy(CaretPosition(mutateEditor.documentSize())) }
      mutateEditor.scrollTo(EditorScrollCommand(mutateEditor.documentSize(), mutateEditor.documentSize(), EditorScrollKind.Smallest, EditorScrollKind.Exact, true, nextLongValue()))
    }
  }
}
