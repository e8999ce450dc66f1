/*
 * Wraps an operation-reference syntax node in a navigator that also counts as a simple name
 * expression navigator.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtOperationReferenceNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtSimpleNameExpressionNavigator {

  init {
    require(node.isKtOperationReferenceExpression())
  }

  companion object {
    fun SyntaxNode.isKtOperationReferenceExpression(): Boolean {
      return type == KtNodeTypes.OPERATION_REFERENCE
    }

    private fun SyntaxNode.asKtOperationReferenceExpression(): KtOperationReferenceNavigator {
      return KtOperationReferenceNavigator(this)
    }

    fun SyntaxNode.safeAsKtOperationReferenceExpression(): KtOperationReferenceNavigator? {
      // Returns null instead of throwing when the node has another type, so the constructor's
      // require never fails on this path.
      return if (isKtOperationReferenceExpression()) {
        asKtOperationReferenceExpression()
      } else {
        null
      }
    }
  }
}
