/*
 * RuleBuilder body that hands BinaryOperatorCondition to on() as its node-pair test.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x1 : SpacerRulesBuilder.RuleBuilder.()->Unit = {
    on(BinaryOperatorCondition)
}
