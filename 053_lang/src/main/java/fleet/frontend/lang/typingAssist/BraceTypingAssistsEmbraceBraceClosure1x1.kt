/*
 * Wraps the current selection by inserting the typed text before it and the brace from
 * correspondingRightBrace after it in one edit, then stops propagation.
 */
package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.operation.Operation
import andel.operation.compose
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult

/**
 * Wrap selected text in brackets 
 */
internal class BraceTypingAssistsEmbraceBraceClosure1x1(
  private val character: TypingAssistBuilder.Character
) : suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {
  override suspend operator fun invoke(
    editor: TransientEditor,
    arg: TypingAssistArgument,
  ): TypingAssistPropagationResult {
    val text = arg.input
    val rBrace = correspondingRightBrace(text)
    // The right brace goes in first at the selection end, leaving the start offset valid; the
    // second insert then sees a text one character longer, e.g. 10 characters become 11.
    val op = compose(
      Operation.insertAt(
        editor.currentCaret.selection.end,
        rBrace.toString(),
        editor.document.text.charCount,
      ),
      Operation.insertAt(
        editor.currentCaret.selection.start,
        text.toString(),
        editor.document.text.charCount + 1L,
      )
    )
    editor.document.edit(op)
    return character.stopPropagation
  }

}
