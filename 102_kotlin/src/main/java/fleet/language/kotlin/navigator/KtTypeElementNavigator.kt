/*
 * Decides whether a syntax node is one of four type-element kinds (user, nullable, function or
 * dynamic type) and wraps it in the navigator for that kind. The sealed interface is the common
 * type of those navigators. Callers test with isKtTypeElement before calling asKtTypeElement, as
 * KtTypeReferenceNavigator does.
 */
package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.kotlin.navigator.KtDynamicTypeNavigator.Companion.isKtDynamicType
import fleet.language.kotlin.navigator.KtFunctionTypeNavigator.Companion.isKtFunctionType
import fleet.language.kotlin.navigator.KtNullableTypeNavigator.Companion.isKtNullableType
import fleet.language.kotlin.navigator.KtUserTypeNavigator.Companion.isKtUserType
import fleet.org.jetbrains.kotlin.KtNodeTypes

/**
 * `org.jetbrains.kotlin.KtTypeElement`
 */
sealed interface KtTypeElementNavigator : KtNavigator {

    companion object {

        /**
         * Built on first use. It lists the same four node types that safeAsKtTypeElement
         * dispatches on.
         */
        private val TYPE_ELEMENT_TYPES by lazy {
            TokenSet.create(
                KtNodeTypes.USER_TYPE,
                KtNodeTypes.NULLABLE_TYPE,
                KtNodeTypes.FUNCTION_TYPE,
                KtNodeTypes.DYNAMIC_TYPE
            )
        }

        fun SyntaxNode.isKtTypeElement(): Boolean {
            // The safe cast means a node type that is not an IElementType causes no
            // ClassCastException.
            return type as? IElementType in TYPE_ELEMENT_TYPES
        }

        fun SyntaxNode.asKtTypeElement(): KtTypeElementNavigator {
            // Throws NullPointerException when no branch of safeAsKtTypeElement matches, so call
            // it only after isKtTypeElement returns true.
            return safeAsKtTypeElement()!!
        }

        private fun SyntaxNode.safeAsKtTypeElement(): KtTypeElementNavigator? {
            // The first predicate that matches picks the navigator, and any other node gives null.
            return when {
                isKtDynamicType() -> {
                    KtDynamicTypeNavigator(this)
                }
                isKtFunctionType() -> {
                    KtFunctionTypeNavigator(this)
                }
                isKtNullableType() -> {
                    KtNullableTypeNavigator(this)
                }
                isKtUserType() -> {
                    KtUserTypeNavigator(this)
                }
                else -> {
                    null
                }
            }
        }

    }

}
