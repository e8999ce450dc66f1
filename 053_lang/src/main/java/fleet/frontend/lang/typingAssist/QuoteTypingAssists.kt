package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.editor.insertAfterCaret
import andel.editor.insertBeforeCaret
import andel.editor.moveCaretRelatively
import andel.operation.Operation
import andel.text.charSequence
import fleet.ast.getActualAST
import fleet.frontend.editor.editorconfig.CommonTypingSettingsKeys
import fleet.frontend.editor.editorconfig.CommonTypingSettingsValues
import fleet.frontend.editor.typing.SelectionType
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority
import fleet.frontend.lang.quoteHandlers
import fleet.frontend.language.languageId

/**
 * Typing a quote from [quoteSymbols] without a selection: steps over the same quote right after the caret (where it
 * closes or opens a literal, or stands in none),
 * otherwise inserts the pair with the caret between (the closing quote the language's quote handlers give for the literal
 * the typed quote opens, as a Rust raw string's `"#`), unless a letter or digit touches the caret or the caret is
 * within a literal.
 */
fun TypingAssistsBuilder.autoCloseQuote(quoteSymbols: String = "\"'`") {
  char("general:auto-close-quote") {
    inputFilter = quoteSymbols
    selectionFilter = SelectionType.noSelection
    priority = TypingAssistsPriority.LOW
    condition(equals(CommonTypingSettingsKeys.autoCloseQuotes, or(CommonTypingSettingsValues.yes, null)))
    handler { arg ->
      val text = document.text.view().charSequence()
      val offset = currentCaret.offset.toInt()
      val next = if (offset < text.length) text[offset] else null
      val prev = if (offset > 0) text[offset - 1] else null
      when {
        // the same quote after the caret is stepped over, but not one within a literal that does not close it (the `"`
        // of a Rust raw string's `"#`), as the quote handlers tell
        next != null && arg.input == next.toString() && quoteHandlers(document.languageId).let { quotes ->
          val ast = getActualAST()
          !quotes.isInsideLiteral(offset.toLong(), document.text, ast) || quotes.isOpeningQuote(offset.toLong(), document.text, ast) ||
          quotes.isClosingQuote(offset.toLong(), document.text, ast)
        } -> {
          moveCaretRelatively(1L)
          stopPropagation
        }
        isWordChar(prev) || isWordChar(next) -> continuePropagation
        // within a literal (past its opening quote), as the language's quote handlers tell, the quote is typed alone
        quoteHandlers(document.languageId).let { quotes ->
          val ast = getActualAST()
          quotes.isInsideLiteral(offset.toLong(), document.text, ast) && !quotes.isOpeningQuote(offset.toLong(), document.text, ast)
        } -> continuePropagation
        else -> {
          insertBeforeCaret(arg.input)
          // the closing quote of the literal that the typed quote opens, as the quote handlers tell (`"#` of `r#"`)
          val quotes = quoteHandlers(document.languageId)
          val ast = getActualAST()
          insertAfterCaret(quotes.getClosingQuote(offset.toLong(), document.text, ast)
                             ?.takeIf { it.startsWith(arg.input) && quotes.isOpeningQuote(offset.toLong(), document.text, ast) } ?: arg.input)
          stopPropagation
        }
      }
    }
  }
}

/**
 * Typing [quote] without a selection right after two of the same quotes opens a triple-quoted string: the three
 * closing quotes go after the caret, so `""|` and a typed `"` give `"""|"""`. Runs before [autoCloseQuote]; a
 * third quote before the two, or the same quote right after the caret, leaves the typing to the other assists.
 */
fun TypingAssistsBuilder.autoCloseTrippleQuotes(quote: Char) {
  char("general:auto-close-tripple-quotes") {
    inputFilter = quote.toString()
    selectionFilter = SelectionType.noSelection
    priority = TypingAssistsPriority.LOW + 1
    condition(equals(CommonTypingSettingsKeys.autoCloseQuotes, or(CommonTypingSettingsValues.yes, null)))
    handler { arg ->
      val text = document.text.view().charSequence()
      val offset = currentCaret.offset.toInt()
      val opensTriple = offset >= 2 && text[offset - 1] == quote && text[offset - 2] == quote &&
                        (offset < 3 || text[offset - 3] != quote) &&
                        (offset >= text.length || text[offset] != quote)
      if (opensTriple) {
        insertBeforeCaret(arg.input)
        insertAfterCaret(quote.toString().repeat(3))
        stopPropagation
      }
      else continuePropagation
    }
  }
}

/**
 * Typing a quote from [quoteSymbols] over a selection wraps the selected text in that quote.
 */
fun TypingAssistsBuilder.embraceQuotes(quoteSymbols: String = "\"'`") {
  char("general:embrace-quotes") {
    inputFilter = quoteSymbols
    selectionFilter = SelectionType.selection
    priority = TypingAssistsPriority.LOW
    condition(equals(CommonTypingSettingsKeys.autoCloseQuotes, or(CommonTypingSettingsValues.yes, null)))
    handler { arg -> embraceSelection(arg.input); stopPropagation }
  }
}

/** Puts [quote] after the selection end, then before its start. */
internal fun TransientEditor.embraceSelection(quote: String) {
  val selection = currentCaret.selection
  document.edit(Operation.insertAt(selection.end, quote, document.text.charCount))
  document.edit(Operation.insertAt(selection.start, quote, document.text.charCount))
}

private fun isWordChar(c: Char?): Boolean = c != null && (c.isLetterOrDigit() || c == '_')
