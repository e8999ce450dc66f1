/*
 * Defines a collapsable indenting rule that spans a new expression from its start through the end
 * of that node.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x2 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsAt { type == CsNode.NEW_EXPRESSION }
        // endOfTheCsNode picks the closing node, so the span matches the expression's own extent.
        rule.endsAfter { endOfTheCsNode(this) }
        rule.setCollapsable(true)
    }
}
