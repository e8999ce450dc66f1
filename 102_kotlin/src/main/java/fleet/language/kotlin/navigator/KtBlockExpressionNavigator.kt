/*
 * Wraps a BLOCK syntax node and lists its statements by filtering the node's direct children.
 * Braces, whitespace and comments are dropped. The companion offers a type test and a safe
 * conversion that returns null for non-block nodes.
 */
package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

class KtBlockExpressionNavigator(node: SyntaxNode) : AbstractKtNavigator(node) {
    init {
        require(node.isKtBlockExpression())
    }

    /**
     * Lazy and rebuilt on each call. For a block whose children are LBRACE, whitespace, a call,
     * whitespace and RBRACE, only the call is yielded. Any other child type, such as a nested
     * node, passes through.
     */
    fun statements(): Sequence<SyntaxNode> {
        return node.children()
            .filter { getTypeAsIElementType(it) !in notStatementType }
    }

    companion object {

        // Braces, whitespace and comments are not statements
        internal val notStatementType = TokenSet.orSet(
            TokenSet.create(KtTokens.LBRACE, KtTokens.RBRACE),
            KtTokens.WHITE_SPACE_OR_COMMENT_BIT_SET
        )

        /**
         * The constructor's require relies on this same test, so the safe conversion below can
         * never throw.
         */
        fun SyntaxNode.isKtBlockExpression(): Boolean = type == KtNodeTypes.BLOCK
        private fun SyntaxNode.asKtBlockExpression(): KtBlockExpressionNavigator = KtBlockExpressionNavigator(this)
        fun SyntaxNode.safeAsKtBlockExpression(): KtBlockExpressionNavigator? =
            if (isKtBlockExpression()) asKtBlockExpression() else null
    }
}
