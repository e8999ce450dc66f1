/*
 * Wraps a CALL_EXPRESSION node and gathers its arguments from two places. One is the first
 * value-argument-list child, holding the parenthesised arguments; the other is every
 * lambda-argument child. Both are searched again on each property read, so no state is cached
 * between reads.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtCallExpressionNavigator(node: SyntaxNode) : AbstractKtNavigator(node) {
    init {
        require(node.isKtCallExpression())
    }

    /**
     * Only the first matching child is used. A call with no parentheses yields null here.
     */
    private val valueArgumentList: KtValueArgumentListNavigator?
        get() = node.findFirstChild { with(KtValueArgumentListNavigator) { it.isKtValueArgumentList() } }
            ?.let { with(KtValueArgumentListNavigator) { it.asKtValueArgumentList() } }

    /**
     * Keeps every lambda-argument child in tree order, not just the first one.
     */
    private val lambdaArguments: Sequence<KtLambdaArgumentNavigator>
        get() = node.children()
            .filter { with(KtLambdaArgumentNavigator) { it.isKtLambdaArgument() } }
            .map { with(KtLambdaArgumentNavigator) { it.asKtLambdaArgument() } }

    /**
     * Parenthesised arguments come first, then lambda arguments. For `f(1, 2) { }` the result is
     * 1, 2, then the lambda. A call with neither form gives an empty sequence.
     */
    val valueArguments: Sequence<KtValueArgumentNavigator>
        get() {
            val valueArgumentsInParentheses = valueArgumentList?.arguments ?: emptySequence()
            val functionLiteralArguments = lambdaArguments
            // count() walks the whole lambda sequence. When it is empty, the parenthesised
            // sequence is returned without concatenation.
            if (functionLiteralArguments.count() == 0) {
                return valueArgumentsInParentheses
            }
            return valueArgumentsInParentheses + functionLiteralArguments
        }

    companion object {
        fun SyntaxNode.isKtCallExpression(): Boolean = type == KtNodeTypes.CALL_EXPRESSION
        private fun SyntaxNode.asKtCallExpression(): KtCallExpressionNavigator = KtCallExpressionNavigator(this)
        fun SyntaxNode.safeAsKtCallExpression(): KtCallExpressionNavigator? =
            if (isKtCallExpression()) asKtCallExpression() else null
    }
}
