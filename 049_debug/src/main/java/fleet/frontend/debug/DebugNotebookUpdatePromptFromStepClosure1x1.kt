package fleet.frontend.debug

import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.editor.setCaretAtOffset
import andel.text.TextRange

/**
 * Replaces the whole prompt text with the expression of the history [step] and puts the caret at its end.
 */
internal class DebugNotebookUpdatePromptFromStepClosure1x1(private val step: NotebookStepModel) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    val expression = step.inputModel.editor.document.text.view().charSequence().toString()
    editor.replaceRange(TextRange(0L, editor.document.text.charCount), expression)
    editor.setCaretAtOffset(editor.document.text.charCount)
  }
}
