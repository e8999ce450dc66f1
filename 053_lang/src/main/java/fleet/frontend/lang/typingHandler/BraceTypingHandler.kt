package fleet.frontend.lang.typingHandler

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.insertAfterCaret
import andel.editor.moveCaretRelatively
import andel.text.charSequence
import fleet.ast.getActualAST
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.editor.typing.assists
import fleet.frontend.editor.typing.tryTypingAssist
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.language.languageId

/**
 * For the languages that register no typing assists (their typing goes through the typing handlers): a typed
 * "(", "[" or "{" gets its closing brace and a typed closing brace steps over the same one after the caret, as
 * the auto-closing assist does for the languages that have assists; a typed '"' likewise gets its closing quote or
 * steps over the same quote after the caret; a typed ' or ` does so where the language's quote handlers take it for
 * a literal's quote. The languages' own handlers wrap it.
 */
object BraceTypingHandler : TypingHandler() {
  private val autoClose = assists { autoCloseBrace("{([", "])}"); autoCloseQuote("\"") }.build()

  override val priority: Double = -1.0

  override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean = typedChar in "{([])}\"'`"

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    if (typedChar in "'`") return typeQuote(caret, typedChar)
    val argument = TypingAssistArgument(typedChar.toString())
    if (autoClose.filter { it.trigger.accepts(typedChar) }.none { tryTypingAssist(it, argument) == TypingAssistPropagationResult.Stop }) handleBasicTyping(caret, typedChar)
  }

  /**
   * Steps over the quote that closes a literal right after the caret; otherwise types the quote and, where the quote
   * handlers take it for the opening quote of a literal that has no closing one (a C, Java or Kotlin char, a Go raw
   * string; not a Rust lifetime, whose handlers know no such literal) and no word follows, puts the closing quote after it.
   */
  private suspend fun TransientEditor.typeQuote(caret: Caret, typedChar: Char) {
    val quotes = quoteHandlers(document.languageId)
    val offset = currentCaret.offset
    if (document.text.view().charSequence().getOrNull(offset.toInt()) == typedChar && quotes.isClosingQuote(offset, document.text, getActualAST())) {
      moveCaretRelatively(1L)
      return
    }
    handleBasicTyping(caret, typedChar)
    val next = document.text.view().charSequence().getOrNull(offset.toInt() + 1)
    val ast = getActualAST()
    if (next?.let { it.isLetterOrDigit() || it == '_' } != true &&
        quotes.isOpeningQuote(offset, document.text, ast) && quotes.missingClosingQuote(offset, document.text, ast)) {
      insertAfterCaret(typedChar.toString())
    }
  }
}
