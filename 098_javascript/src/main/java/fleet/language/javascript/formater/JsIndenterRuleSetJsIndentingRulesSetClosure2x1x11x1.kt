/*
 * Start predicate that matches an `else` keyword directly inside an if statement, unless that
 * keyword is the statement's first child.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x11x1 : (SyntaxNode) -> Boolean {
    override fun invoke(input: SyntaxNode): Boolean {
        return (input.parent()?.type == JSElementTypes.IF_STATEMENT
                && input.parent()?.firstChild() != input
                && input.type == JSTokenTypes.ELSE_KEYWORD)
    }
}
