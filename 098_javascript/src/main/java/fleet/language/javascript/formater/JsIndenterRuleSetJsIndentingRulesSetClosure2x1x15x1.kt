/*
 * Starts a rule at the first meaningful child of a variable statement.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x15x1 : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        val parent = node.parent()
        // A null result from prevSibling with this predicate means no earlier meaningful sibling
        // exists at another start offset.
        return parent?.type == JSElementTypes.VAR_STATEMENT && node.isMeaningfull() && node.prevSibling(
            OtherMeaningfulSiblingPredicate(node)
        ) == null
    }
}
