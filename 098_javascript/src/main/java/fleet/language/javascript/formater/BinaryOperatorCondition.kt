/*
 * Pair predicate that ignores the first node and returns isJsBinaryOperator() of the second node.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object BinaryOperatorCondition : (SyntaxNode, SyntaxNode) -> Boolean {
    override fun invoke(L: SyntaxNode, R: SyntaxNode) = R.isJsBinaryOperator()
}
