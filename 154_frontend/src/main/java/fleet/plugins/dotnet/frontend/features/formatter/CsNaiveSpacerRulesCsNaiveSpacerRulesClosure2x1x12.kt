/*
 * Gives rule.on a condition that reads neither L nor R and so never rejects a pair.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesBuilder

internal object CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x12 : Function1<SpacerRulesBuilder.RuleBuilder, Unit> {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    // Matches every pair of nodes
    rule.on { L, R ->
      true
    }
  }
}
