/*
 * Configures a collapsable rule that starts before an LBRACE_OR token and ends after the OR_RBRACE
 * node that lastRightSibling returns, so both delimiters fall inside the range.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.lastRightSibling

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal class JsIndenterRuleSetJsIndentingRulesSetClosure2x1x3(
  private val indentingRules: IndentingRulesBuilder
) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsBeforeToken { type == JSTokenTypes.LBRACE_OR }
    rule.endsAfter { lastRightSibling(JSTokenTypes.OR_RBRACE) }
    rule.collapsable = true
    // The indent type comes from the builder passed to the constructor, which is why this is a
    // class rather than an object.
    rule.indentType = indentingRules.cancel
  }
}
