/*
 * Recognizes syntax nodes that are simple name expressions and wraps them in a matching navigator.
 * isKtSimpleNameExpression checks the node's element type against a set of four types.
 * asKtSimpleNameExpression instead asks four concrete navigators' own predicates in turn and
 * builds the first navigator that accepts the node.
 */
package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

public interface KtSimpleNameExpressionNavigator : KtNavigator {

    public companion object {

        private val SIMPLE_NAME_EXPRESSION_TYPES: TokenSet by lazy {
            TokenSet.create(
                KtNodeTypes.ENUM_ENTRY_SUPERCLASS_REFERENCE_EXPRESSION,
                KtNodeTypes.LABEL,
                KtNodeTypes.REFERENCE_EXPRESSION,
                KtNodeTypes.OPERATION_REFERENCE
            )
        }

        public fun SyntaxNode.isKtSimpleNameExpression(): Boolean {
            return (type as? IElementType) in SIMPLE_NAME_EXPRESSION_TYPES
        }

        /**
         * Throws NullPointerException through !! when none of the four navigator predicates
         * accepts the node.
         */
        public fun SyntaxNode.asKtSimpleNameExpression(): KtSimpleNameExpressionNavigator {
            return safeAsKtSimpleNameExpression()!!
        }

        private fun SyntaxNode.safeAsKtSimpleNameExpression(): KtSimpleNameExpressionNavigator? {
            // Branches are tried top to bottom, so if two predicates accepted the same node, the
            // earlier navigator would win.
            return when {
                with(KtEnumEntrySuperclassReferenceExpressionNavigator) {
                    isKtEnumEntrySuperclassReferenceExpression()
                } -> KtEnumEntrySuperclassReferenceExpressionNavigator(this)

                with(KtLabelReferenceNavigator) {
                    isKtLabelReferenceExpression()
                } -> KtLabelReferenceNavigator(this)

                with(KtNameReferenceNavigator) {
                    isKtNameReferenceExpression()
                } -> KtNameReferenceNavigator(this)

                with(KtOperationReferenceNavigator) {
                    isKtOperationReferenceExpression()
                } -> KtOperationReferenceNavigator(this)

                else -> null
            }
        }
    }
}
