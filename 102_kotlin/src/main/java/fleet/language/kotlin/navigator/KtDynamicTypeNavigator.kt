/*
 * Wraps a dynamic-type syntax node as a type-element navigator. The constructor checks the node
 * type.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal class KtDynamicTypeNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtTypeElementNavigator {
  init {
    require(node.run { isKtDynamicType() })
  }

  companion object {
    fun SyntaxNode.isKtDynamicType(): Boolean = type == KtNodeTypes.DYNAMIC_TYPE
    private fun SyntaxNode.asKtDynamicType(): KtDynamicTypeNavigator = KtDynamicTypeNavigator(this)
    /**
     * Returns null for any other node type, so this is the non-throwing way to build the
     * navigator.
     */
    fun SyntaxNode.safeAsKtDynamicType(): KtDynamicTypeNavigator? = takeIf { it.isKtDynamicType() }?.asKtDynamicType()
  }
}
