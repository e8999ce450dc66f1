/*
 * Configures one collapsable indent rule. It starts at
 * JsIndenterRuleSetJsIndentingRulesSetClosure2x1x15x1 and ends after
 * JsIndenterRuleSetJsIndentingRulesSetClosure2x1x15x2.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder

object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x15 : ((IndentingRulesBuilder.RuleBuilder) -> Unit) {
    override fun invoke(builder: IndentingRulesBuilder.RuleBuilder) = builder.run {
        startsAt(JsIndenterRuleSetJsIndentingRulesSetClosure2x1x15x1)
        endsAfter(JsIndenterRuleSetJsIndentingRulesSetClosure2x1x15x2)
        // The rule stays greedy for as long as UndoneStatementParentGreedy holds for the node.
        greedy(UndoneStatementParentGreedy)
        setCollapsable(true)
    }
}
