/*
 * Ends a rule at the last leaf of the node's parent, as IndentableParentLastLeafEndsAfter does,
 * and returns null when there is no parent.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x15x2 : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        return node.parent()?.lastLeaf()
    }
}
