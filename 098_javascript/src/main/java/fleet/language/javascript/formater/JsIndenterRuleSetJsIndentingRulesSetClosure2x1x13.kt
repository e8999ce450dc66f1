/*
 * Configures a collapsible rule that runs from an indentable statement's first meaningful child to
 * that statement's last leaf, growing greedily through UndoneStatementNotTryGreedy.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder.RuleBuilder

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x13 : (RuleBuilder) -> Unit {
    override fun invoke(rule: RuleBuilder) {
        rule.startsAt(IndentableStatementStartsAt)
        rule.endsAfter(IndentableParentLastLeafEndsAfter)
        rule.greedy(UndoneStatementNotTryGreedy)
        rule.collapsable = true
    }
}
