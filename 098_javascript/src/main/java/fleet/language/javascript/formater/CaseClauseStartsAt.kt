/*
 * Matches only nodes of type JSElementTypes.CASE_CLAUSE, which is where the case-clause indent
 * rule begins; every other node yields false.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

object CaseClauseStartsAt : (SyntaxNode)->(Boolean) {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.type == JSElementTypes.CASE_CLAUSE
    }

}
