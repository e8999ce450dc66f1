/*
 * Accepts a node only when it is a do-while statement, marking where that indent rule begins.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object DoWhileStartsAt : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.type == JSElementTypes.DOWHILE_STATEMENT
    }
}
