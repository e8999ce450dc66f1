/*
 * Sets up an indenting rule that starts before a left brace not nested under a BLOCK_LIST
 * grandparent and ends after the right-brace lookup.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.indenter.IndentingRulesBuilder.RuleBuilder

internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x8(private val indentingRules: IndentingRulesBuilder) : (RuleBuilder) -> Unit {
    override fun invoke(rule: RuleBuilder) {
        with (rule) {
            startsBeforeToken(CsRuleBlockListStartsBeforeToken)
            endsAfter(CsRuleBlockListEndsAfter)
            // Cancel comes from the builder instance, which is why this closure keeps the builder
            // it is constructed with.
            indentType = indentingRules.cancel
        }
    }
}
