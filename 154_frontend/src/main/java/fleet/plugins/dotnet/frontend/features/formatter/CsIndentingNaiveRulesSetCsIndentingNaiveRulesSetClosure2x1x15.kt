/*
 * Defines a collapsable indenting rule that spans each statement node from where it starts through
 * the end of that node.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsStatementNode

internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x15 : (IndentingRulesBuilder.RuleBuilder) -> Unit {

    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        // BLOCK_LIST is excluded even though it is a statement node, so only the other statement
        // kinds open this rule.
        rule.startsAt { type is CsStatementNode && type != CsNode.BLOCK_LIST }
        rule.endsAfter { endOfTheCsNode(this) }
        rule.setCollapsable(true)
    }
}
