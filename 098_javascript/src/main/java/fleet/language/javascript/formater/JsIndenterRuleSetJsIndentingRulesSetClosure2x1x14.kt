/*
 * Configures a collapsible rule from the start of a do-while statement to the node before its
 * while keyword, growing greedily over undone statements.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder.RuleBuilder

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x14 : (RuleBuilder) -> Unit {
    override fun invoke(rule: RuleBuilder) {
        rule.startsAt(DoWhileStartsAt)
        rule.endsAfter(BeforeWhileEndsAfter)
        rule.greedy(UndoneStatementGreedy)
        rule.collapsable = true
    }
}
