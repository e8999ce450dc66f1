/*
 * RuleBuilder body that hands SemicolonBeforeCondition to on() as its node-pair test.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x14 : SpacerRulesBuilder.RuleBuilder.()->Unit = {
    on(SemicolonBeforeCondition)
}
