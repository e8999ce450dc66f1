/*
 * Configures one collapsable indenting rule. It starts where the shared predicate object 2x1x2x1
 * matches and ends before the node that lastRightSibling finds for OR_RBRACE.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.lastRightSibling

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x2 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt(JsIndenterRuleSetJsIndentingRulesSetClosure2x1x2x1)
    rule.endsBefore { lastRightSibling(JSTokenTypes.OR_RBRACE) }
    rule.collapsable = true
  }
}
