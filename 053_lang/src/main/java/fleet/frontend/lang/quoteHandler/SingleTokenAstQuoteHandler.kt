package fleet.frontend.lang.quoteHandler

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** Single-token literals quoted with the fixed strings [openQuote] and [closeQuote]. */
open class SingleTokenAstQuoteHandler(tokenTypes: List<Any>, val openQuote: String, val closeQuote: String = openQuote) :
  AbstractSingleTokenAstQuoteHandler(tokenTypes) {
  constructor(tokenType: Any, openQuote: String, closeQuote: String = openQuote) : this(listOf(tokenType), openQuote, closeQuote)

  override fun getOpenQuoteStrIfStartWith(leaf: SyntaxNode): String? = openQuote.takeIf { leaf.text.startsWith(it) }

  override fun getCloseQuoteByOpen(openQuote: String): String = closeQuote
}
