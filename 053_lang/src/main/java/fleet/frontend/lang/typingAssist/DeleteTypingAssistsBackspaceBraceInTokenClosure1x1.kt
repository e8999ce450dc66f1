package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.editor.deleteAfterCaret
import andel.editor.deleteBeforeCaret
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult

/**
 * Inside a leaf whose type is one of [tokens] (where the brace matcher does not see braces),
 * backspace between a touching pair such as "(|)" deletes both braces.
 */
internal class DeleteTypingAssistsBackspaceBraceInTokenClosure1x1(
  private val thisBackspace: TypingAssistBuilder.Backspace,
  private val tokens: Array<out Any>,
) : suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {
  override suspend operator fun invoke(editor: TransientEditor, arg: TypingAssistArgument): TypingAssistPropagationResult {
    val text = editor.document.text
    val offset = editor.currentCaret.offset
    if (offset < 1 || offset >= text.charCount) return thisBackspace.continuePropagation
    val chars = text.view().charSequence()
    val pair = "" + chars[(offset - 1).toInt()] + chars[offset.toInt()]
    if (pair !in BRACE_PAIRS) return thisBackspace.continuePropagation
    val leaf = editor.getActualAST()?.root()?.let { leafByOffset(it, offset) }
    if (leaf == null || tokens.none { it == leaf.type }) return thisBackspace.continuePropagation
    editor.deleteBeforeCaret(1)
    editor.deleteAfterCaret(1)
    return thisBackspace.stopPropagation
  }

  private companion object {
    val BRACE_PAIRS = listOf("()", "[]", "{}", "<>")
  }
}
