/*
 * Turns the spinner on, then replaces the whole commit message with a placeholder inside one
 * undoable edit command.
 */
package fleet.ai.frontend.vcs

import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.text.replaceOperation
import andel.undo.TypeUndoGroupKey
import elnovia.StateCell

internal class SuggestCommitMessageSuggestCommitMessageClosure1x1x1x1x1x1x1(private val editorSpinner: StateCell<Boolean>) : (MutableEditor) -> Unit {
  override fun invoke(mutateEditor: MutableEditor) {
    editorSpinner.update { true }
    mutateEditor.command(EditorCommandType.EDIT, TypeUndoGroupKey) {
      // The range 0 to documentSize covers the entire text, so any earlier message is discarded.
      mutateEditor.document.edit(replaceOperation(mutateEditor.textView(), 0, mutateEditor.documentSize(), "Working on it…"))
    }
  }
}
