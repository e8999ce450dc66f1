/*
 * Wraps a CONSTRUCTOR_CALLEE node and reaches the constructor's name by following the path from
 * type reference to type element to reference expression. Each step may be missing, and then the
 * result is null.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtConstructorCalleeExpressionNavigator(node: SyntaxNode) : AbstractKtNavigator(node) {
    init {
        require(node.isKtConstructorCalleeExpression())
    }

    /**
     * Takes the first type-reference child, searched again on each access.
     */
    private val typeReference: KtTypeReferenceNavigator?
        get() = node.findFirstChild { with(KtTypeReferenceNavigator) { it.isKtTypeReference() } }
            ?.let { with(KtTypeReferenceNavigator) { it.asKtTypeReference() } }

    /**
     * If the type element is not a KtUserTypeNavigator, the result is null. That also happens when
     * the type reference or its element is missing.
     */
    val constructorReferenceExpression: KtSimpleNameExpressionNavigator?
        get() = typeReference?.typeElement
            ?.let { it as? KtUserTypeNavigator }
            ?.referenceExpression

    companion object {
        fun SyntaxNode.isKtConstructorCalleeExpression(): Boolean =
            type == KtNodeTypes.CONSTRUCTOR_CALLEE

        private fun SyntaxNode.asKtConstructorCalleeExpression(): KtConstructorCalleeExpressionNavigator =
            KtConstructorCalleeExpressionNavigator(this)

        /**
         * Returns null for other node types instead of failing the constructor's require.
         */
        fun SyntaxNode.safeAsKtConstructorCalleeExpression(): KtConstructorCalleeExpressionNavigator? =
            if (isKtConstructorCalleeExpression()) asKtConstructorCalleeExpression() else null
    }
}
