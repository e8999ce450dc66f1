package fleet.frontend.code.completion

import andel.captureOffset
import andel.text.charSequence

import fleet.common.document.asDocument
import fleet.common.document.languageId
import fleet.frontend.code.CodePlugin
import fleet.frontend.editor.actions.EditorTypingHook
import fleet.frontend.editor.actions.TypingEventArgumentsProvider
import fleet.frontend.editor.multiCaret
import fleet.kernel.plugins.findPluginScope

internal class AutoPopupCompletionTypingHook : EditorTypingHook {
  override fun onTyping(argumentsProvider: TypingEventArgumentsProvider) {
    val languageSpecificCompletionPopupSpecifics = completionPopupSpecificsForLanguage(argumentsProvider.editor.document.languageId)
    // Auto-popup only reacts to a single typed character in a document that has a language; pastes
    // and multi-character inserts are skipped.
    if (argumentsProvider.typedText.length == 1 && argumentsProvider.editor.document.languageId != null) {
      val mainCaretOffset = argumentsProvider.editor.multiCaret.primaryCaret.offset
      // A character has just been typed before the caret, so its offset must be at least 1.
      require(mainCaretOffset > 0) { "We're inside typing event handler, we expect main caret to be non-zero!" }
      val textUntilMainCaretPosition = argumentsProvider.editor.document.text.view().charSequence(0, mainCaretOffset)
      val typedSymbolTerminatesCompletion = languageSpecificCompletionPopupSpecifics.isCompletionTerminator(argumentsProvider)
      val completionScope = findPluginScope(CodePlugin)
      val completionMightNeedUpdate = languageSpecificCompletionPopupSpecifics.symbolAllowsAutoPopup(textUntilMainCaretPosition)
      // The terminator check runs first, so a symbol can close the current completion and then, if
      // it allows auto-popup, open a new one. A symbol that allows none (";", "(") closes it too: a completion
      // still waiting for its items would be asked at the caret after that symbol (its anchor follows the
      // typing) and list every name there.
      if (typedSymbolTerminatesCompletion || !completionMightNeedUpdate) {
        killExistingCompletion(completionScope, argumentsProvider.editor)
      }
      if (completionMightNeedUpdate) {
        val completionIsSequencePoint = languageSpecificCompletionPopupSpecifics.symbolIsCompletionSequencePoint(textUntilMainCaretPosition)
        // The offset is captured so it follows later edits made before the popup appears.
        val completionOffset = argumentsProvider.editor.document.asDocument().captureOffset(mainCaretOffset)
        tryInvokePopupCompletion(completionScope, argumentsProvider.editor, completionIsSequencePoint, completionOffset)
      }
    }
  }
}
