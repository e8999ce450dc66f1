/*
 * Starts a rule at a node whose parent is an indentable statement, provided the node is that
 * statement's first meaningful child.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.typeIs

internal object IndentableStatementStartsAt : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        val stmnt = node.parent()
        val grandparent = stmnt?.parent()

        // When the grandparent is a reference expression, the match also requires that its
        // nonReferenceParent is not itself indentable.
        return stmnt.isIndentableStatement() && (!grandparent.typeIs(JSElementTypes.REFERENCE_EXPRESSION) || !grandparent.nonReferenceParent().isIndentableStatement()) && node.isFirstMeaningfull()
    }
}
