/*
 * Delegates the condition of the spacing rule it receives to the separate node-pair predicate
 * object passed to rule.on.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x24 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on(ShFormattingRulesShSpacerRuleSetClosure2x1x24x1)
  }
}
