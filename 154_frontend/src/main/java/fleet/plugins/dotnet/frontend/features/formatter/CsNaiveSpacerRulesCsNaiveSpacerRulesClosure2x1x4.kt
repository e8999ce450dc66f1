/*
 * Passes rule.on a predicate that delegates to L.isCsUnaryOperator(R), so the answer can depend on
 * both nodes.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.isCsUnaryOperator

internal object CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x4 : Function1<SpacerRulesBuilder.RuleBuilder, Unit> {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      L.isCsUnaryOperator(R)
    }
  }
}
