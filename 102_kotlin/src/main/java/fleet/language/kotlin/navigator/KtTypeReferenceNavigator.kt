/*
 * Wraps a type-reference syntax node and reaches the type element under it through the dispatch in
 * KtTypeElementNavigator.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.language.kotlin.navigator.KtTypeElementNavigator.Companion.asKtTypeElement
import fleet.language.kotlin.navigator.KtTypeElementNavigator.Companion.isKtTypeElement
import fleet.org.jetbrains.kotlin.KtNodeTypes

/**
 * `org.jetbrains.kotlin.KtTypeReference`
 */
class KtTypeReferenceNavigator(node: SyntaxNode) : AbstractKtNavigator(node) {

    init {
        // Rejects any other node with IllegalArgumentException. So asKtTypeReference throws on a
        // wrong node, while safeAsKtTypeReference returns null.
        require(node.isKtTypeReference())
    }

    /**
     * Recomputed on every read. It is the first child of a type-element kind, wrapped in its
     * navigator, or null when there is no such child.
     */
    val typeElement: KtTypeElementNavigator?
        get() = node.findFirstChild { child ->
            child.isKtTypeElement()
        }?.asKtTypeElement()

    companion object {

        fun SyntaxNode.isKtTypeReference(): Boolean {
            return type == KtNodeTypes.TYPE_REFERENCE
        }

        fun SyntaxNode.asKtTypeReference(): KtTypeReferenceNavigator {
            return KtTypeReferenceNavigator(this)
        }

        fun SyntaxNode.safeAsKtTypeReference(): KtTypeReferenceNavigator? {
            return if (isKtTypeReference()) asKtTypeReference() else null
        }

    }

}
