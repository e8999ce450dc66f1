package fleet.mercury.frontend

import andel.text.Text
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.frontend.lang.quoteHandler.LiteralWithQuoteTokensAstQuoteHandler
import fleet.mercury.frontend.util.SwiftQuoteTokens

/**
 * The quote handler of one kind of Swift quoted literal ([tokens]): its quotes are tokens of their own inside the
 * literal node, closed or not yet closed. An opening delimiter may carry `#` extensions (`#"`, `##"""`), so the
 * closing quote is the opening token read backwards (`"#`, `"""##`). A [multiline] literal may span lines.
 */
internal class SwiftLiteralWithQuoteTokensAstQuoteHandler(
  private val tokens: SwiftQuoteTokens,
  private val multiline: Boolean = false,
) : LiteralWithQuoteTokensAstQuoteHandler(tokens.literalType, tokens.openingQuoteType, tokens.closingQuoteType) {

  override fun getClosingQuote(offset: Long, text: Text, ast: AST<*>?): String? =
    withLeaf(offset, ast, SwiftLiteralWithQuoteTokensAstQuoteHandlerGetClosingQuoteClosure)

  override fun isMultiline(offset: Long, text: Text, leafOnOffset: SyntaxNode): Boolean = multiline

  /** The nearest literal of this kind around [leaf], closed or not. */
  override fun getLiteral(leaf: SyntaxNode): SyntaxNode? =
    leaf.ancestors().find { it.type == tokens.literalType || it.type == tokens.unclosedLiteralType }
}
