/*
 * RuleBuilder body that hands CommaAfterCondition to on() as its node-pair test.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x11 : SpacerRulesBuilder.RuleBuilder.()->Unit = {
    on(CommaAfterCondition)
}
