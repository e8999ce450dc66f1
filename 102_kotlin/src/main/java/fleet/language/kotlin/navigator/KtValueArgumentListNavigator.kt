/*
 * Wraps a value-argument-list syntax node and exposes its arguments as navigators. Each one is
 * built by the dispatch in KtValueArgumentNavigator, so lambda arguments come out as
 * KtLambdaArgumentNavigator.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.language.kotlin.navigator.KtValueArgumentNavigator.Companion.asKtValueArgument
import fleet.language.kotlin.navigator.KtValueArgumentNavigator.Companion.isKtValueArgument
import fleet.org.jetbrains.kotlin.KtNodeTypes

/**
 * `org.jetbrains.kotlin.KtValueArgumentList`
 */
internal class KtValueArgumentListNavigator(node: SyntaxNode) : AbstractKtNavigator(node) {

    init {
        require(node.isKtValueArgumentList())
    }

    /**
     * Each read gives a new lazy sequence over the node's children. It keeps only value-argument
     * and lambda-argument children, in the order children() yields them, and wraps each child only
     * as it is iterated. A list with no arguments gives an empty sequence.
     */
    val arguments: Sequence<KtValueArgumentNavigator>
        get() = node.children()
            .filter { child ->
                child.isKtValueArgument()
            }
            .map { child ->
                child.asKtValueArgument()
            }

    companion object {

        fun SyntaxNode.isKtValueArgumentList(): Boolean {
            return type == KtNodeTypes.VALUE_ARGUMENT_LIST
        }

        fun SyntaxNode.asKtValueArgumentList(): KtValueArgumentListNavigator {
            return KtValueArgumentListNavigator(this)
        }

        fun SyntaxNode.safeAsKtValueArgumentList(): KtValueArgumentListNavigator? {
            return if (isKtValueArgumentList()) asKtValueArgumentList() else null
        }

    }

}
