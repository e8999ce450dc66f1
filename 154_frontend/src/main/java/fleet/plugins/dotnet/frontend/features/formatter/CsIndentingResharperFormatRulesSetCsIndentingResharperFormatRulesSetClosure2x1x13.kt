package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.jetbrains.lang.syntax.next

/**
 * Leave everything as is on the right side of the [CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x13x1].
 * Everything on the left side works as usual.
 */
internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x13(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    // The start predicate is a separate object so other rules can share the same token test.
    rule.startsBeforeToken(CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x13x1)
    // The rule covers exactly one token, since it ends before the node that follows the matched
    // start.
    rule.endsBefore { next() }
    rule.indentType = indentingRules.leaveAsIs
  }
}
