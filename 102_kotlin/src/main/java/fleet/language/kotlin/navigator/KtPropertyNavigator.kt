/*
 * Wraps a property syntax node and lets callers ask whether it carries a given modifier.
 */
package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtPropertyNavigator(node: SyntaxNode) : AbstractKtNavigator(node) {

  init {
    require(node.isKtProperty())
  }

  /**
   * Looks for the first modifier list under the property, then for a child of the given type
   * inside it. A property with no modifier list, such as a bare `val x = 1`, returns false.
   */
  fun hasModifier(type: IElementType): Boolean {
    val modifierList = node.findFirstChild(KtNodeTypes.MODIFIER_LIST) ?: return false
    return modifierList.findFirstChild(type) != null
  }

  companion object {
    fun SyntaxNode.isKtProperty(): Boolean {
      return type == KtNodeTypes.PROPERTY
    }

    private fun SyntaxNode.asKtProperty(): KtPropertyNavigator {
      return KtPropertyNavigator(this)
    }

    fun SyntaxNode.safeAsKtProperty(): KtPropertyNavigator? {
      return if (isKtProperty()) {
        asKtProperty()
      } else {
        null
      }
    }
  }
}
