/*
 * RuleBuilder body that hands LparAfterCondition to on() as its node-pair test.
 */
package fleet.language.javascript.formater

import boringFormatter.breaker.SpacerRulesBuilder

val JsFormaterRuleSetJsSpacerRuleSetClosure2x1x16 : SpacerRulesBuilder.RuleBuilder.()->Unit = {
    on(LparAfterCondition)
}
