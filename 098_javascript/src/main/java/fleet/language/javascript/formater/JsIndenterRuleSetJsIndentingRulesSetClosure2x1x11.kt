/*
 * Configures a collapsible indent rule whose start and end tests come from two sibling objects.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder.RuleBuilder

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x11 : (RuleBuilder) -> Unit {
    override fun invoke(rule: RuleBuilder) {
        rule.startsAt(JsIndenterRuleSetJsIndentingRulesSetClosure2x1x11x1)
        rule.endsAfter(JsIndenterRuleSetJsIndentingRulesSetClosure2x1x11x2)
        // Greedy growth continues while the node's parent is an undone statement.
        rule.greedy(UndoneStatementParentGreedy)
        rule.collapsable = true
    }
}
