/*
 * Adds a rule that starts at a BRACKET_LIST node and ends before the last ']' token. No indent
 * type is set here.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastCsToken
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x7 : (IndentingRulesBuilder.RuleBuilder) -> Unit {

  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt { type == CsNode.BRACKET_LIST }
    rule.endsBefore { this.lastCsToken(CSharpTokenType.RBRACKET) }
  }
}
