/*
 * Returns the last leaf of the node's parent, or null when there is no parent.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x11x2 : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(input: SyntaxNode): SyntaxNode? {
        return (input.parent()?.lastLeaf())
    }
}
