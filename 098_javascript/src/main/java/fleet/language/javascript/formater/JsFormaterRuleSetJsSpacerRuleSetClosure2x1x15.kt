/*
 * RuleBuilder body that hands RparBeforeCondition to on() as its node-pair test.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x15 : SpacerRulesBuilder.RuleBuilder.()->Unit = {
    on(RparBeforeCondition)
}
