/*
 * Wraps a return-expression syntax node and extracts the expression it returns, skipping
 * whitespace and comments. Companion extensions test and convert nodes.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findLastChild
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

class KtReturnExpressionNavigator(node: SyntaxNode) : AbstractKtNavigator(node) {

  init {
    require(node.isKtReturnExpression())
  }

  /**
   * Picks the last child whose type is not whitespace or a comment, so `return x` yields `x`. It
   * returns null only when no such child exists.
   */
  fun returnedExpression(): SyntaxNode? {
    return node.findLastChild { KtTokens.WHITE_SPACE_OR_COMMENT_BIT_SET.contains(it.getTypeAsIElementType()).not() }
  }

  companion object {
    fun SyntaxNode.isKtReturnExpression(): Boolean {
      return type == KtNodeTypes.RETURN
    }

    private fun SyntaxNode.asKtReturnExpression(): KtReturnExpressionNavigator {
      return KtReturnExpressionNavigator(this)
    }

    fun SyntaxNode.safeAsKtReturnExpression(): KtReturnExpressionNavigator? {
      return if (isKtReturnExpression()) {
        asKtReturnExpression()
      } else {
        null
      }
    }
  }
}
