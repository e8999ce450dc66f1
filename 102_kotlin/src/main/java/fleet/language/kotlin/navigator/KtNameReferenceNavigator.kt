/*
 * Wraps a reference-expression syntax node as a simple-name navigator. The constructor rejects
 * other node types.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtNameReferenceNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtSimpleNameExpressionNavigator {
  init {
    require(node.run { isKtNameReferenceExpression() })
  }

  companion object {
    fun SyntaxNode.isKtNameReferenceExpression(): Boolean = type == KtNodeTypes.REFERENCE_EXPRESSION
    /**
     * Public and unchecked, so callers must already know the node type. A mismatch throws
     * IllegalArgumentException from init.
     */
    fun SyntaxNode.asKtNameReferenceExpression(): KtNameReferenceNavigator = KtNameReferenceNavigator(this)
    fun SyntaxNode.safeAsKtNameReferenceExpression(): KtNameReferenceNavigator? = takeIf { it.isKtNameReferenceExpression() }?.asKtNameReferenceExpression()
  }
}
