/*
 * A regex single-token quote handler whose isMultiline always returns true. Both constructors pass
 * through to RegexSingleTokenAstQuoteHandler, and closeQuote defaults to the openQuote pattern.
 */
package fleet.frontend.lang.quoteHandler

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import org.intellij.lang.annotations.Language

open class MultilineRegexSingleTokenAstQuoteHandler : RegexSingleTokenAstQuoteHandler {
  constructor(tokenTypes: List<Any>, @Language("RegExp") openQuote: String, @Language("RegExp") closeQuote: String = openQuote)
    : super(tokenTypes, openQuote, closeQuote)

  /**
   * A single token type is wrapped in a one-element list.
   */
  constructor(tokenType: Any, @Language("RegExp") openQuote: String, @Language("RegExp") closeQuote: String = openQuote)
    : this(listOf(tokenType), openQuote, closeQuote)

  override fun isMultiline(offset: Long, text: Text, leafOnOffset: SyntaxNode): Boolean {
    return true
  }
}
