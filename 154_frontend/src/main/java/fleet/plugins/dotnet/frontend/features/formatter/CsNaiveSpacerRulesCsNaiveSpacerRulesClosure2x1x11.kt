/*
 * Passes rule.on a predicate that matches whenever R's type is CSharpTokenType.RPARENTH, whatever
 * L is.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x11 : Function1<SpacerRulesBuilder.RuleBuilder, Unit> {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      R.type == CSharpTokenType.RPARENTH
    }
  }
}
