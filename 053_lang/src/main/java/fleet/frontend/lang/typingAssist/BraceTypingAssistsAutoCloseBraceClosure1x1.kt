package fleet.frontend.lang.typingAssist

import andel.editor.MutableDocument
import andel.editor.TransientEditor
import andel.editor.moveCaretRelatively
import andel.text.charSequence
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.frontend.lang.braceMatcher
import fleet.util.CancellationToken

/**
 * Auto-closes a typed brace unless the symbol after the caret is a terminator, in which case
 * propagation continues. Typing a closing brace right before the same character just moves the caret over it.
 */
internal class BraceTypingAssistsAutoCloseBraceClosure1x1(
  private val nonTerminatorSymbols: String,
  private val character: TypingAssistBuilder.Character,
  private val rBraces: String,
) : suspend (TransientEditor, TypingAssistArgument) -> TypingAssistPropagationResult {
  override suspend operator fun invoke(
    editor: TransientEditor,
    arg: TypingAssistArgument,
  ): TypingAssistPropagationResult {
    // The caret can sit at the end of the document, where no character follows; nextSymbol is then
    // null.
    val nextSymbol = if (editor.document.text.charCount > editor.currentCaret.position.offset)
      editor.document.text.view().charSequence()[editor.currentCaret.position.offset] else null

    // When the following symbol counts as a terminator, another assist handles the input instead.
    if (editor.isFollowingSymbolATerminator(nextSymbol, nonTerminatorSymbols)) {
      return character.continuePropagation
    }

    // Typing a closing brace that already follows the caret steps over it rather than inserting a
    // duplicate.
    if (rBraces.contains(arg.input) && arg.input == nextSymbol?.toString()) {
      // Just move the caret
      editor.moveCaretRelatively(delta = 1)
    }
    else {
      // Any other brace input goes through the normal insertion, which may add the matching brace;
      // the call cannot be cancelled.
      editor.handleTypingNoSelection(
        caret = editor.currentCaret,
        input = arg.input,
        braceMatcher = (editor.document as MutableDocument).braceMatcher,
        cancellationToken = CancellationToken.NonCancellable,
      )
    }
    // Both branches handled the input, so no later assist runs.
    return character.stopPropagation
  }
}
