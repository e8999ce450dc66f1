/*
 * Same as SingleTokenAstQuoteHandler, but isMultiline always returns true. The one-type
 * constructor wraps its type in a list, and closeQuote defaults to openQuote.
 */
package fleet.frontend.lang.quoteHandler

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode

open class MultilineSingleTokenAstQuoteHandler : SingleTokenAstQuoteHandler {
  constructor(tokenTypes: List<Any>, openQuote: String, closeQuote: String = openQuote)
    : super(tokenTypes, openQuote, closeQuote)

  constructor(tokenType: Any, openQuote: String, closeQuote: String = openQuote) : this(listOf(tokenType), openQuote, closeQuote)

  override fun isMultiline(offset: Long, text: Text, leafOnOffset: SyntaxNode): Boolean {
    return true
  }
}
