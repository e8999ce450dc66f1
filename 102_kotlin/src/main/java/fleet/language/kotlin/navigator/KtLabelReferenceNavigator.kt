/*
 * Wraps a syntax node as a simple-name navigator for label references. Any node not matching the
 * check below is rejected.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal class KtLabelReferenceNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtSimpleNameExpressionNavigator {
  init {
    require(node.run { isKtLabelReferenceExpression() })
  }

  companion object {
    /**
     * Only nodes whose type is KtNodeTypes.LABEL pass, so both construction and the safe helper
     * depend on this single comparison.
     */
    fun SyntaxNode.isKtLabelReferenceExpression(): Boolean = type == KtNodeTypes.LABEL
    private fun SyntaxNode.asKtLabelReferenceExpression(): KtLabelReferenceNavigator = KtLabelReferenceNavigator(this)
    fun SyntaxNode.safeAsKtLabelReferenceExpression(): KtLabelReferenceNavigator? = takeIf { it.isKtLabelReferenceExpression() }?.asKtLabelReferenceExpression()
  }
}
