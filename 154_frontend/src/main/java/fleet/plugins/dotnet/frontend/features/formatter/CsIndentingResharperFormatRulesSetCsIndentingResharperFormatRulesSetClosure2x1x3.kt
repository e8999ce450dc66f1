/*
 * Builds a collapsable rule that cancels indentation for a node of the given type nested directly
 * in a parent of the same type, applying when the setting called name is "false" or null.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsKopsNode

internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x3(private val name: String, private val indentingRules: IndentingRulesBuilder, private val type: CsKopsNode) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.condition(
            rule.equals(name, rule.or("false", null))
        )
        rule.startsBeforeToken {
            // The this@ label reads the constructor's type, because a bare type inside the lambda
            // is the token's own.
            type == this@CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x3.type
                    && parent()?.type == this@CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x3.type
        }
        rule.endsAfter { endOfTheCsNode() }
        rule.setCollapsable(true)
        rule.setIndentType(indentingRules.cancel)
    }
}
