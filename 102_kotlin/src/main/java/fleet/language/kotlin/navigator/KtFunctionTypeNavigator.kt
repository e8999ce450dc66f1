/*
 * Wraps a function-type syntax node as a type-element navigator. Construction requires that exact
 * node type.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal class KtFunctionTypeNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtTypeElementNavigator {
  init {
    require(node.run { isKtFunctionType() })
  }

  companion object {
    fun SyntaxNode.isKtFunctionType(): Boolean = type == KtNodeTypes.FUNCTION_TYPE
    private fun SyntaxNode.asKtFunctionType(): KtFunctionTypeNavigator = KtFunctionTypeNavigator(this)
    /**
     * Yields null for any other node type instead of letting the constructor throw.
     */
    fun SyntaxNode.safeAsKtFunctionType(): KtFunctionTypeNavigator? = takeIf { it.isKtFunctionType() }?.asKtFunctionType()
  }
}
