/*
 * Adds a rule covering an attribute declaration. It starts at the ATTRIBUTE_DECLARATION node and
 * ends before the last ']' token. No indent type is set here.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastCsToken
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x6 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt { type == CsNode.ATTRIBUTE_DECLARATION }
    rule.endsBefore { this.lastCsToken(CSharpTokenType.RBRACKET) }
  }
}
