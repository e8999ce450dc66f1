/*
 * Start test that matches only tokens of type JSTokenTypes.LBRACE_OR; every other node yields
 * false.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x2x1: ((SyntaxNode)->Boolean) {
     override fun invoke(node: SyntaxNode): Boolean {
        return node.type == JSTokenTypes.LBRACE_OR
    }
}
