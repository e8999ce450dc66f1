/*
 * Builds the collapsable case-clause indent rule. It starts at a CASE_CLAUSE node, ends after that
 * same node, and stays greedy while the clause is undone.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder

object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x16 : ((IndentingRulesBuilder.RuleBuilder)->(Unit)) {
    override fun invoke(builder: IndentingRulesBuilder.RuleBuilder) = builder.run {
        startsAt(CaseClauseStartsAt)
        endsAfter(CaseClauseEndsAfter)
        greedy(CaseClauseGreedy)
        setCollapsable(true)
    }
}
