/*
 * Configures a collapsable rule that starts at an opening LPAR and ends before the node that
 * lastRightSibling finds for RPAR.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.lastRightSibling

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x5 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    // Only an LPAR that is its parent's first child qualifies, and a parentless LPAR fails because
    // null never equals this.
    rule.startsAt { if (type == JSTokenTypes.LPAR) parent()?.firstChild() == this else false }
    rule.endsBefore { lastRightSibling(JSTokenTypes.RPAR) }
    rule.collapsable = true
  }
}
