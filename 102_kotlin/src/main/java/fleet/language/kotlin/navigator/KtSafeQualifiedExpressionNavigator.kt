/*
 * Wraps a safe-access syntax node, such as `foo?.bar`, as a qualified-expression navigator, so
 * receiver and selector lookups come from the shared interface defaults.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtSafeQualifiedExpressionNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtQualifiedExpression {

  init {
    // Rejects dot-qualified nodes too, so `foo.bar` must go to the dot-qualified navigator
    // instead.
    require(node.isKtSafeQualifiedExpression())
  }

  companion object {
    fun SyntaxNode.isKtSafeQualifiedExpression(): Boolean {
      return type == KtNodeTypes.SAFE_ACCESS_EXPRESSION
    }

    private fun SyntaxNode.asKtSafeQualifiedExpression(): KtSafeQualifiedExpressionNavigator {
      return KtSafeQualifiedExpressionNavigator(this)
    }

    fun SyntaxNode.safeAsKtSafeQualifiedExpression(): KtSafeQualifiedExpressionNavigator? {
      return if (isKtSafeQualifiedExpression()) {
        asKtSafeQualifiedExpression()
      } else {
        null
      }
    }
  }
}
