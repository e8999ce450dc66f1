/*
 * Delegates to isCaseClauseUndone and serves as the greedy test of the case-clause indent rule.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object CaseClauseGreedy : (SyntaxNode)->(Boolean) {

    override fun invoke(node: SyntaxNode): Boolean {
        return node.isCaseClauseUndone()

    }

}
