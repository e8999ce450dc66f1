/*
 * Passes rule.on a predicate that matches whenever L's type is CSharpTokenType.LPARENTH; R is
 * never consulted.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x10 : Function1<SpacerRulesBuilder.RuleBuilder, Unit> {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      L.type == CSharpTokenType.LPARENTH
    }
  }
}
