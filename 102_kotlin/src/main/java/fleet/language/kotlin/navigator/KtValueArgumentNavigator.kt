/*
 * Wraps a value-argument or lambda-argument syntax node. The class is open so
 * KtLambdaArgumentNavigator can extend it, and the companion builds that subclass for lambda
 * arguments.
 */
package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.kotlin.navigator.KtLambdaArgumentNavigator.Companion.isKtLambdaArgument
import fleet.org.jetbrains.kotlin.KtNodeTypes

/**
 * `org.jetbrains.kotlin.KtValueArgument`
 */
open class KtValueArgumentNavigator(node: SyntaxNode) : AbstractKtNavigator(node) {

    init {
        // Both node types pass this check, which lets the lambda subclass run the same check.
        require(node.isKtValueArgument())
    }

    companion object {

        private val VALUE_ARGUMENT_TYPES by lazy {
            TokenSet.create(
                KtNodeTypes.VALUE_ARGUMENT,
                KtNodeTypes.LAMBDA_ARGUMENT
            )
        }

        fun SyntaxNode.isKtValueArgument(): Boolean {
            return type as? IElementType in VALUE_ARGUMENT_TYPES
        }

        /**
         * Throws NullPointerException when the node is neither kind, so check with
         * isKtValueArgument first.
         */
        fun SyntaxNode.asKtValueArgument(): KtValueArgumentNavigator {
            return safeAsKtValueArgument()!!
        }

        private fun SyntaxNode.safeAsKtValueArgument(): KtValueArgumentNavigator? {
            // The lambda test must come first. isKtValueArgument also accepts LAMBDA_ARGUMENT
            // nodes, so with the order swapped a lambda argument would get the base navigator.
            return when {
                isKtLambdaArgument() -> {
                    KtLambdaArgumentNavigator(this)
                }
                isKtValueArgument() -> {
                    KtValueArgumentNavigator(this)
                }
                else -> {
                    null
                }
            }
        }

    }

}
