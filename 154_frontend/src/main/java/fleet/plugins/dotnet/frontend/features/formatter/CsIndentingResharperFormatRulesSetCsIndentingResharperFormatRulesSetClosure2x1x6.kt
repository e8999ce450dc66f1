/*
 * Sets up a collapsable indenting rule that starts at any left-brace node and ends before the
 * right-brace token returned by CsRuleBraceEndsBefore.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder.RuleBuilder

internal object CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x6 : (RuleBuilder) -> Unit {
    override fun invoke(rule: RuleBuilder) {
        with (rule) {
            startsAt(CsRuleBraceStartsAt)
            endsBefore(CsRuleBraceEndsBefore)
            collapsable = true
        }
    }
}
