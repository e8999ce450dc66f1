package fleet.frontend.lang.quoteHandler

import andel.text.Text
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** Literals that are single tokens of [tokenTypes], quotes included. */
abstract class AbstractSingleTokenAstQuoteHandler(val tokenTypes: List<Any>) : AstQuoteHandler() {
  /** The opening quote that the text of [leaf] starts with, or null. */
  abstract fun getOpenQuoteStrIfStartWith(leaf: SyntaxNode): String?

  /** The closing quote that matches [openQuote]. */
  abstract fun getCloseQuoteByOpen(openQuote: String): String

  private fun literal(leaf: SyntaxNode?): SyntaxNode? = leaf?.takeIf { it.type in tokenTypes }

  /** Whether the literal [leaf] ends with the quote matching its opening one. */
  private fun isTerminated(leaf: SyntaxNode, open: String): Boolean {
    val close = getCloseQuoteByOpen(open)
    val text = leaf.text
    return text.length >= open.length + close.length && text.endsWith(close)
  }

  override fun isOpeningQuote(offset: Long, text: Text, ast: AST<*>?): Boolean = withLeaf(offset, ast) { leaf ->
    val literal = literal(leaf) ?: return@withLeaf false
    val open = getOpenQuoteStrIfStartWith(literal) ?: return@withLeaf false
    offset < literal.startOffset + open.length
  }

  override fun isClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean = withLeaf(offset, ast) { leaf ->
    val literal = literal(leaf) ?: return@withLeaf false
    val open = getOpenQuoteStrIfStartWith(literal) ?: return@withLeaf false
    isTerminated(literal, open) && offset >= literal.endOffset - getCloseQuoteByOpen(open).length
  }

  override fun missingClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean = withLeaf(offset, ast) { leaf ->
    val literal = literal(leaf) ?: return@withLeaf false
    val open = getOpenQuoteStrIfStartWith(literal) ?: return@withLeaf false
    !isTerminated(literal, open)
  }

  override fun isInsideLiteral(offset: Long, text: Text, ast: AST<*>?): Boolean =
    withLeaf(offset, ast) { leaf -> literal(leaf) != null }

  override fun getClosingQuote(offset: Long, text: Text, ast: AST<*>?): String? = withLeaf(offset, ast) { leaf ->
    literal(leaf)?.let { getOpenQuoteStrIfStartWith(it) }?.let { getCloseQuoteByOpen(it) }
  }

  /** Between the quotes of an empty literal both quotes go. */
  override fun getRangeToDeleteOnBackspace(offset: Long, text: Text, ast: AST<*>?): LongRange? = withLeaf(offset, ast) { leaf ->
    val literal = literal(leaf) ?: return@withLeaf null
    val open = getOpenQuoteStrIfStartWith(literal) ?: return@withLeaf null
    val close = getCloseQuoteByOpen(open)
    if (literal.text.length == open.length + close.length && offset == literal.startOffset + open.length) {
      literal.startOffset until literal.endOffset
    }
    else null
  }
}
