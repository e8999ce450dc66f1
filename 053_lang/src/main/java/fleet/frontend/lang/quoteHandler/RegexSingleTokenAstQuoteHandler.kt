package fleet.frontend.lang.quoteHandler

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import org.intellij.lang.annotations.Language

/**
 * Single-token literals whose quotes match the patterns [openQuote] and [closeQuote]; the closing
 * quote of a literal is the text of its opening one unless a subclass says otherwise.
 */
open class RegexSingleTokenAstQuoteHandler(
  tokenTypes: List<Any>,
  @Language("RegExp") openQuote: String,
  @Language("RegExp") closeQuote: String = openQuote,
) : AbstractSingleTokenAstQuoteHandler(tokenTypes) {
  constructor(tokenType: Any, @Language("RegExp") openQuote: String, @Language("RegExp") closeQuote: String = openQuote) :
    this(listOf(tokenType), openQuote, closeQuote)

  protected val openRegex: Regex = Regex(openQuote)
  protected val closeRegex: Regex = Regex(closeQuote)

  override fun getOpenQuoteStrIfStartWith(leaf: SyntaxNode): String? =
    openRegex.matchAt(leaf.text, 0)?.value?.takeIf { it.isNotEmpty() }

  override fun getCloseQuoteByOpen(openQuote: String): String = openQuote
}
