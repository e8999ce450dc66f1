package fleet.mercury.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

// The closing quote is the opening token's text read backwards.
internal object SwiftLiteralWithQuoteTokensAstQuoteHandlerGetClosingQuoteClosure : (SyntaxNode?) -> String? {
  /**
   * A null leaf or null text yields null; for example, "\"\"\"" reversed stays "\"\"\"".
   */
  override fun invoke(leafOnOffset: SyntaxNode?): String? = leafOnOffset?.text?.reversed()?.toString()
}
