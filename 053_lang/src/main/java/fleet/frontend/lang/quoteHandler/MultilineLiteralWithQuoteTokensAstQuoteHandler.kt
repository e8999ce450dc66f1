/*
 * Behaves like the quote-token handler, except that isMultiline always answers true, so
 * missingClosingQuote also scans the quote tokens after the literal for an unpaired opening quote.
 */
package fleet.frontend.lang.quoteHandler

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode

open class MultilineLiteralWithQuoteTokensAstQuoteHandler(literalType: Any,
                                                          openQuoteType: Any,
                                                          closingQuoteType: Any) : LiteralWithQuoteTokensAstQuoteHandler(literalType, openQuoteType, closingQuoteType) {
  override fun isMultiline(offset: Long, text: Text, leafOnOffset: SyntaxNode): Boolean {
    return true
  }
}
