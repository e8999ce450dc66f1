/*
 * Defines a collapsable indenting rule covering a lambda expression: it starts at a node whose
 * type is LAMBDA_EXPRESSION and ends after the node given by endOfTheCsNode.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x4 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsAt { type == CsNode.LAMBDA_EXPRESSION }
        rule.endsAfter { endOfTheCsNode() }
        rule.setCollapsable(true)
    }
}
