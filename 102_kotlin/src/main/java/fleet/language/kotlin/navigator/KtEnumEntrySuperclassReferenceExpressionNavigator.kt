/*
 * Wraps an enum entry superclass reference syntax node as a simple-name navigator. Both the
 * constructor and the companion's public conversion helper require the matching node type.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtEnumEntrySuperclassReferenceExpressionNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtSimpleNameExpressionNavigator {
  init {
    require(node.run { isKtEnumEntrySuperclassReferenceExpression() })
  }

  companion object {
    fun SyntaxNode.isKtEnumEntrySuperclassReferenceExpression(): Boolean = type == KtNodeTypes.ENUM_ENTRY_SUPERCLASS_REFERENCE_EXPRESSION
    /**
     * Unlike the safe variant below, this helper performs no check before constructing. A node of
     * another type therefore reaches the require in init and throws IllegalArgumentException.
     */
    fun SyntaxNode.asKtEnumEntrySuperclassReferenceExpression(): KtEnumEntrySuperclassReferenceExpressionNavigator = KtEnumEntrySuperclassReferenceExpressionNavigator(this)
    fun SyntaxNode.safeAsKtEnumEntrySuperclassReferenceExpression(): KtEnumEntrySuperclassReferenceExpressionNavigator? = takeIf { it.isKtEnumEntrySuperclassReferenceExpression() }?.asKtEnumEntrySuperclassReferenceExpression()
  }
}
