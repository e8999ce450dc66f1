/*
 * Permits greedy growth under an undone parent statement, except for an unbraced try or when the
 * node's last leaf lies in a function expression.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.language.xml.typeIs

internal object UndoneStatementNotTryGreedy : (SyntaxNode) -> Boolean {

    override fun invoke(node: SyntaxNode): Boolean {
        // Assumes a parent exists, so a root node throws here.
        val parent = node.parent()!!
        return parent.isUndoneStatement() && !parent.isUnbracedTryStatement() && !node.lastLeaf()?.parent().typeIs(JSElementTypes.FUNCTION_EXPRESSION)
    }
}
