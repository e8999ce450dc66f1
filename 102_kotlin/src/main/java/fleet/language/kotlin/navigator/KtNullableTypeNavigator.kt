/*
 * Wraps a nullable-type syntax node in a navigator that can be used wherever a type element
 * navigator is expected, and adds companion extensions to test or convert nodes.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtNullableTypeNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtTypeElementNavigator {

  init {
    // Throws IllegalArgumentException for any other node type, so check the node type before
    // constructing.
    require(node.isKtNullableType())
  }

  companion object {
    fun SyntaxNode.isKtNullableType(): Boolean {
      return type == KtNodeTypes.NULLABLE_TYPE
    }

    private fun SyntaxNode.asKtNullableType(): KtNullableTypeNavigator {
      return KtNullableTypeNavigator(this)
    }

    fun SyntaxNode.safeAsKtNullableType(): KtNullableTypeNavigator? {
      return if (isKtNullableType()) {
        asKtNullableType()
      } else {
        null
      }
    }
  }
}
