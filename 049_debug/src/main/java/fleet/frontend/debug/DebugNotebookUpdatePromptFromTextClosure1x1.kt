package fleet.frontend.debug

import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.editor.setCaretAtOffset
import andel.text.Text
import andel.text.TextRange

/**
 * Replaces the whole prompt text with [text] (the prompt as it was before history browsing) and puts the caret at its
 * end.
 */
internal class DebugNotebookUpdatePromptFromTextClosure1x1(private val text: Text) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.replaceRange(TextRange(0L, editor.document.text.charCount), text.view().charSequence().toString())
    editor.setCaretAtOffset(editor.document.text.charCount)
  }
}
