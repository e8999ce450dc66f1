/*
 * Builds the collapsable property indent rule. It spans from the property's first meaningful child
 * to the last leaf of its parent, and stays greedy while that parent is undone.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentingRulesBuilder

object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x17 : ((IndentingRulesBuilder.RuleBuilder) -> Unit) {
    override fun invoke(builder: IndentingRulesBuilder.RuleBuilder) = builder.run {
        startsAt(PropertyStartsAt)
        endsAfter(PropertyEndsAfter)
        greedy(PropertyGreedy)
        setCollapsable(true)
    }
}
