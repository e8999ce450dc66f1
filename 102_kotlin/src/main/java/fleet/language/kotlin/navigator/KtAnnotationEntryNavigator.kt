/*
 * Wraps an annotation-entry syntax node in a navigator that checks the node type when it is built.
 * The companion's safe conversion returns null for any other node.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtAnnotationEntryNavigator(node: SyntaxNode) : AbstractKtNavigator(node) {
    init {
        // Building from a node of another type throws IllegalArgumentException.
        require(node.isKtAnnotationEntry())
    }

    companion object {
        fun SyntaxNode.isKtAnnotationEntry(): Boolean = type == KtNodeTypes.ANNOTATION_ENTRY
        private fun SyntaxNode.asKtAnnotationEntry(): KtAnnotationEntryNavigator = KtAnnotationEntryNavigator(this)
        fun SyntaxNode.safeAsKtAnnotationEntry(): KtAnnotationEntryNavigator? =
            if (isKtAnnotationEntry()) asKtAnnotationEntry() else null
    }
}
