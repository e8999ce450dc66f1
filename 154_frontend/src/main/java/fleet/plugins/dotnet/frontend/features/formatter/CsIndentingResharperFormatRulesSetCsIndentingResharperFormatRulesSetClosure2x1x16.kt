/*
 * Adds an indenting rule that covers a whole case statements list. It starts at the
 * CASE_STATEMENTS_LIST node and ends after the position endOfTheCsNode reports for that node, and
 * the rule assigns the skip indent type.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x16(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt { type == CsNode.CASE_STATEMENTS_LIST }
    rule.endsAfter {
      endOfTheCsNode(this)
    }
    rule.indentType = indentingRules.skip
  }
}
