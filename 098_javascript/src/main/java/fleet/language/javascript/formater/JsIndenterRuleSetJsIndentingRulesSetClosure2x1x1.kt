/*
 * Defines a collapsible indent region that starts at a `{` token. It ends before the `}` that
 * lastRightSibling finds for the starting node, so both braces stay outside the indented body.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.lastRightSibling

import fleet.com.intellij.lang.javascript.JSTokenTypes

object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x1 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(builder: IndentingRulesBuilder.RuleBuilder) {
        with(builder) {
            startsAt { type == JSTokenTypes.LBRACE }
            endsBefore { lastRightSibling(this, JSTokenTypes.RBRACE) }
            setCollapsable(true)
        }
    }
}
