package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x27 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  /**
   * A catch-all with no condition; any rule reached after it in the set never gets a pair.
   */
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    // Applies to every pair of nodes
    rule.on { _, _ ->
      true
    }
  }
}
