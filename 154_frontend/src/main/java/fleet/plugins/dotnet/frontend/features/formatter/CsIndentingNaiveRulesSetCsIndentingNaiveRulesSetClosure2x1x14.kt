/*
 * Builds an indenting rule that covers a file-scoped namespace declaration from that node through
 * its end, and gives the span the builder's skip indent type.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal class CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x14(private val indentingRules: IndentingRulesBuilder) :
  (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt { type == CsNode.NAMESPACE_FILE_SCOPE_DECLARATION }
    // The end point is whatever endOfTheCsNode reports for the starting node.
    rule.endsAfter { endOfTheCsNode(this) }
    rule.setIndentType(indentingRules.skip)
  }
}
