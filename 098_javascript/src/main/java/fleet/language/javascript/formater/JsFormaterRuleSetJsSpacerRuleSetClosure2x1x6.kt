/*
 * Stateless rule callback that passes GreaterThanClosesTypeArgumentsPredicate to the received
 * builder's on, with no other configuration set.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

internal object JsFormaterRuleSetJsSpacerRuleSetClosure2x1x6 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on(GreaterThanClosesTypeArgumentsPredicate)
  }
}
