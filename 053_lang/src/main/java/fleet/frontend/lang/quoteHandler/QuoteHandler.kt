package fleet.frontend.lang.quoteHandler

import andel.text.Text
import fleet.ast.AST

/** Knows the quotes of a language's literals, for typing and deleting them in pairs. */
interface QuoteHandler {
  /** Whether the char at [offset] opens a literal. */
  fun isOpeningQuote(offset: Long, text: Text, ast: AST<*>?): Boolean

  /** Whether the char at [offset] closes a literal. */
  fun isClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean

  /** Whether the literal opened by the quote ending at [offset] has no closing quote. */
  fun missingClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean

  fun isInsideLiteral(offset: Long, text: Text, ast: AST<*>?): Boolean

  /** The quote that closes the literal at [offset]. */
  fun getClosingQuote(offset: Long, text: Text, ast: AST<*>?): String?

  /** What a backspace at [offset] deletes at once (an empty pair of quotes), or null for one char. */
  fun getRangeToDeleteOnBackspace(offset: Long, text: Text, ast: AST<*>?): LongRange? = null
}
