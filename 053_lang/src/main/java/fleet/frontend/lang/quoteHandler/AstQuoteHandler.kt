package fleet.frontend.lang.quoteHandler

import andel.text.Text
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset

/** A quote handler that looks at the leaf of the syntax tree at the offset. */
abstract class AstQuoteHandler : QuoteHandler {
  /** Runs [f] on the leaf at [offset] of [ast] (null when there is no tree or no leaf there). */
  fun <T> withLeaf(offset: Long, ast: AST<*>?, f: (SyntaxNode?) -> T): T =
    f(ast?.root()?.leafByOffset(offset))

  /** Whether the literal of [leafOnOffset] may span several lines. */
  open fun isMultiline(offset: Long, text: Text, leafOnOffset: SyntaxNode): Boolean = false
}
