/*
 * RuleBuilder body that hands DotAfterCondition to on() as its node-pair test.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x13 : SpacerRulesBuilder.RuleBuilder.()->Unit = {
    on(DotAfterCondition)
}
