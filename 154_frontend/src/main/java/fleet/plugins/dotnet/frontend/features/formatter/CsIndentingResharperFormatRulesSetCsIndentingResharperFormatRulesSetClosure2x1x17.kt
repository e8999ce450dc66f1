/*
 * Adds an indenting rule that covers a file-scoped namespace declaration. It starts at that node
 * and ends after the position endOfTheCsNode reports for it, and the enclosed span gets the skip
 * indent type.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x17(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt { type == CsNode.NAMESPACE_FILE_SCOPE_DECLARATION }
    rule.endsAfter { endOfTheCsNode(this) }
    rule.indentType = indentingRules.skip
  }
}
