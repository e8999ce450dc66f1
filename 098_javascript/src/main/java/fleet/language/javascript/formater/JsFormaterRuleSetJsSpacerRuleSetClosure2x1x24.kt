/*
 * Stateless rule callback that passes AlwaysTruePredicate to the received builder's on, so the
 * rule covers every pair.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

internal object JsFormaterRuleSetJsSpacerRuleSetClosure2x1x24 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on(AlwaysTruePredicate)
  }
}
