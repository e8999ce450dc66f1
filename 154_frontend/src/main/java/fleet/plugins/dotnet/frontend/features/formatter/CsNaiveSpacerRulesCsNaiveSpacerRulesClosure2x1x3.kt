/*
 * Passes rule.on a predicate that defers entirely to L.isCsBinaryOperator(), so R plays no part in
 * the match.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.isCsBinaryOperator

internal object CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x3 : Function1<SpacerRulesBuilder.RuleBuilder, Unit> {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      L.isCsBinaryOperator()
    }
  }
}
