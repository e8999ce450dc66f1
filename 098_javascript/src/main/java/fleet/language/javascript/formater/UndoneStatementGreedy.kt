/*
 * Lets a rule grow greedily only while the node itself is an undone statement.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object UndoneStatementGreedy : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.isUndoneStatement()
    }
}
