/*
 * Configures a collapsable indenting rule. It starts at an XML_LBRACE token and ends before the
 * node that lastRightSibling finds for XML_RBRACE, so the closing brace stays outside the range.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.lastRightSibling

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x20 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt { type == JSTokenTypes.XML_LBRACE }
    rule.endsBefore { lastRightSibling(JSTokenTypes.XML_RBRACE) }
    rule.collapsable = true
  }
}
