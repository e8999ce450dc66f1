/*
 * Permits greedy growth while the node's parent, not the node itself, is an undone statement.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object UndoneStatementParentGreedy : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.parent().isUndoneStatement()
    }
}
