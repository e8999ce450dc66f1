/*
 * Sets up one indenting rule that opens at a C# lambda expression node and closes after the end
 * that endOfTheCsNode finds for it, marking the rule collapsable.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x1 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  /**
   * Running on the rule builder makes startsAt, endsAfter and collapsable set this rule.
   */
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder): Unit = rule.run {
    startsAt { type == CsNode.LAMBDA_EXPRESSION }
    endsAfter { endOfTheCsNode(this) }
    collapsable = true
  }
}
