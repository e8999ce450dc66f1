/*
 * Answers quote-editing queries for literals built from a literal node with separate opening and
 * closing quote leaves, matched by the three types given at construction. Each query hands the
 * offset and AST to withLeaf and inspects the leaf it supplies, and getLiteral climbs to the
 * enclosing literal.
 */
package fleet.frontend.lang.quoteHandler

import andel.text.Text
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.leafRight
import kotlin.ranges.LongRange

open class LiteralWithQuoteTokensAstQuoteHandler(protected val literalType: Any,
                                                 protected val openingQuoteType: Any,
                                                 protected val closingQuoteType: Any) : AstQuoteHandler() {
  override fun isOpeningQuote(offset: Long, text: Text, ast: AST<*>?): Boolean {
    return withLeaf(offset, ast) { leafOnOffset -> leafOnOffset?.type == openingQuoteType }
  }

  override fun isClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean {
    return withLeaf(offset, ast) { leafOnOffset -> leafOnOffset?.type == closingQuoteType }
  }

  override fun missingClosingQuote(offset: Long, text: Text, ast: AST<*>?): Boolean {
    return withLeaf(offset, ast) { leafOnOffset ->
      if (leafOnOffset != null && leafOnOffset.type == openingQuoteType && leafOnOffset.endOffset == offset + 1) {
        // An opening quote with no enclosing literal node counts as unclosed.
        val literal = getLiteral(leafOnOffset) ?: return@withLeaf true
        // Following lastChild down to the deepest last node gives the token the literal ends with;
        // anything but a closing quote means the literal is unterminated.
        val closeQuote = generateSequence(literal) { it.lastChild() }.last()
        if (closeQuote.type != closingQuoteType) {
          true
        }
        else if (isMultiline(offset, text, leafOnOffset)) {
          // walk the following leaves, alternating between expecting an opening and a closing quote
          var isOpen = true
          // Example: if the leaves after the close are open, close, open, isOpen goes false, true,
          // false, so the result is true.
          generateSequence(closeQuote.leafRight()) { it.leafRight() }.forEach {
            if (it.type == if (isOpen) openingQuoteType else closingQuoteType) {
              isOpen = !isOpen
            }
          }
          !isOpen
        }
        else false
      }
      else false
    }
  }

  override fun isInsideLiteral(offset: Long, text: Text, ast: AST<*>?): Boolean {
    return withLeaf(offset, ast) { leafOnOffset -> leafOnOffset?.let { getLiteral(it) } != null }
  }

  override fun getClosingQuote(offset: Long, text: Text, ast: AST<*>?): String? {
    // The text of the leaf at the offset is returned as the closing quote.
    return withLeaf(offset, ast) { leafOnOffset -> leafOnOffset?.text?.toString() }
  }

  override fun isMultiline(offset: Long, text: Text, leafOnOffset: SyntaxNode): Boolean {
    return false
  }

  /**
   * Takes the first node from leaf.ancestors() whose type is literalType; this is open so
   * subclasses can find the literal another way.
   */
  protected open fun getLiteral(leaf: SyntaxNode): SyntaxNode? {
    return leaf.ancestors().find { it.type == literalType }
  }

  override fun getRangeToDeleteOnBackspace(offset: Long, text: Text, ast: AST<*>?): LongRange? {
    return withLeaf(offset, ast) { leafOnOffset ->
      if (leafOnOffset != null) {
        val open = leafOnOffset.leafLeft()
        // Example: an opening quote at 10..11, a closing quote at 11..12 and offset 11 yield 10
        // until 12, removing the empty pair.
        if (open != null && open.endOffset == offset && open.type == openingQuoteType && leafOnOffset.type == closingQuoteType) {
          open.startOffset until leafOnOffset.endOffset
        }
        else {
          null
        }
      }
      else {
        null
      }
    }
  }
}
