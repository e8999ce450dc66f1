/*
 * Stateless rule callback that passes TypeArgumentListRightPredicate to the received builder's on,
 * with no other configuration.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

internal object JsFormaterRuleSetJsSpacerRuleSetClosure2x1x4 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on(TypeArgumentListRightPredicate)
  }
}
