/*
 * RuleBuilder body that hands DotBeforeCondition to on() as its node-pair test.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x12 : SpacerRulesBuilder.RuleBuilder.()->Unit = {
    on(DotBeforeCondition)
}
