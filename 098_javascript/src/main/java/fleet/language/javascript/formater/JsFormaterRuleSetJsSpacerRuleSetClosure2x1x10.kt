/*
 * RuleBuilder body that hands CommaBeforeCondition to on() as its node-pair test.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x10 : SpacerRulesBuilder.RuleBuilder.()->Unit = {
    on(CommaBeforeCondition)
}
