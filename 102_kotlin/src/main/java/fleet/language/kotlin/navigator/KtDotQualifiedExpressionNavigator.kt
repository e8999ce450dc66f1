/*
 * Wraps a dot-qualified expression syntax node in a navigator. Construction fails on any other
 * node type, so callers holding an arbitrary node should use the companion's null-returning
 * helper.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal class KtDotQualifiedExpressionNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtQualifiedExpression {
  init {
    // require throws IllegalArgumentException when the node's type differs.
    require(node.run { isKtDotQualifiedExpression() })
  }

  companion object {
    fun SyntaxNode.isKtDotQualifiedExpression(): Boolean = type == KtNodeTypes.DOT_QUALIFIED_EXPRESSION
    private fun SyntaxNode.asKtDotQualifiedExpression(): KtDotQualifiedExpressionNavigator = KtDotQualifiedExpressionNavigator(this)
    fun SyntaxNode.safeAsKtDotQualifiedExpression(): KtDotQualifiedExpressionNavigator? = takeIf { it.isKtDotQualifiedExpression() }?.asKtDotQualifiedExpression()
  }
}
