/*
 * Pair predicate true when isJsUnaryOperator holds for the left node; r is never read.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object UnaryOperatorLeftPredicate : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(l: SyntaxNode, r: SyntaxNode): Boolean = l.isJsUnaryOperator()
}
