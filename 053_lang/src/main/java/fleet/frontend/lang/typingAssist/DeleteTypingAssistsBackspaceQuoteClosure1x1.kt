package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.editor.deleteAfterCaret
import andel.editor.deleteBeforeCaret
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult

/**
 * Backspace between two equal quotes, as in "|", deletes both; anything else is passed on.
 */
internal class DeleteTypingAssistsBackspaceQuoteClosure1x1(
  private val quoteSymbols: String,
  private val thisBackspace: TypingAssistBuilder.Backspace,
) : suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {
  override suspend operator fun invoke(editor: TransientEditor, arg: TypingAssistArgument): TypingAssistPropagationResult {
    val text = editor.document.text
    val offset = editor.currentCaret.offset
    if (offset < 1 || offset >= text.charCount) return thisBackspace.continuePropagation
    val chars = text.view().charSequence()
    val before = chars[(offset - 1).toInt()]
    val after = chars[offset.toInt()]
    if (before != after || !quoteSymbols.contains(before)) return thisBackspace.continuePropagation
    editor.deleteBeforeCaret(1)
    editor.deleteAfterCaret(1)
    return thisBackspace.stopPropagation
  }
}
