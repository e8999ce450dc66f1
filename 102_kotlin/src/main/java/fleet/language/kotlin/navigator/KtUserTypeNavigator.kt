/*
 * Wraps a user-type syntax node and finds the simple-name expression that names the type. In the
 * companion the only public way in is safeAsKtUserType. KtTypeElementNavigator also calls the
 * constructor directly.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.language.kotlin.navigator.KtEnumEntrySuperclassReferenceExpressionNavigator.Companion.asKtEnumEntrySuperclassReferenceExpression
import fleet.language.kotlin.navigator.KtEnumEntrySuperclassReferenceExpressionNavigator.Companion.isKtEnumEntrySuperclassReferenceExpression
import fleet.language.kotlin.navigator.KtNameReferenceNavigator.Companion.asKtNameReferenceExpression
import fleet.language.kotlin.navigator.KtNameReferenceNavigator.Companion.isKtNameReferenceExpression
import fleet.org.jetbrains.kotlin.KtNodeTypes

/**
 * `org.jetbrains.kotlin.KtUserType`
 */
class KtUserTypeNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtTypeElementNavigator {

    init {
        // Throws IllegalArgumentException for any node whose type is not USER_TYPE.
        require(node.isKtUserType())
    }

    /**
     * Looks first for a name-reference child. Only when there is none does it search the children
     * again for an enum-entry superclass reference, and it gives null when neither exists. Both
     * kinds of result are returned as KtSimpleNameExpressionNavigator and recomputed on every
     * read.
     */
    val referenceExpression: KtSimpleNameExpressionNavigator?
        get() = node.findFirstChild { child ->
            child.isKtNameReferenceExpression()
        }?.asKtNameReferenceExpression() ?: node.findFirstChild { child ->
            child.isKtEnumEntrySuperclassReferenceExpression()
        }?.asKtEnumEntrySuperclassReferenceExpression()

    companion object {

        fun SyntaxNode.isKtUserType(): Boolean {
            return type == KtNodeTypes.USER_TYPE
        }

        private fun SyntaxNode.asKtUserType(): KtUserTypeNavigator {
            return KtUserTypeNavigator(this)
        }

        fun SyntaxNode.safeAsKtUserType(): KtUserTypeNavigator? {
            return if (isKtUserType()) asKtUserType() else null
        }

    }

}
