package fleet.frontend.lang.typingHandler

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.editor.typing.assists
import fleet.frontend.editor.typing.tryTypingAssist
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote

/**
 * For the languages that register no typing assists (their typing goes through the typing handlers): a typed
 * "(", "[" or "{" gets its closing brace and a typed closing brace steps over the same one after the caret, as
 * the auto-closing assist does for the languages that have assists; a typed '"' likewise gets its closing quote or
 * steps over the same quote after the caret. The languages' own handlers wrap it.
 */
object BraceTypingHandler : TypingHandler() {
  private val autoClose = assists { autoCloseBrace("{([", "])}"); autoCloseQuote("\"") }.build()

  override val priority: Double = -1.0

  override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean = typedChar in "{([])}\""

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    val argument = TypingAssistArgument(typedChar.toString())
    if (autoClose.filter { it.trigger.accepts(typedChar) }.none { tryTypingAssist(it, argument) == TypingAssistPropagationResult.Stop }) handleBasicTyping(caret, typedChar)
  }
}
