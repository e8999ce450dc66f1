/*
 * Describes one indenting rule for the rules builder: it starts where the separate start object
 * matches, ends after the node found by endOfTheCsNode, and is marked collapsable.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode

internal object CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x18 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsAt(CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x18x1)
        rule.endsAfter { endOfTheCsNode() }
        rule.setCollapsable(true)
    }
}
