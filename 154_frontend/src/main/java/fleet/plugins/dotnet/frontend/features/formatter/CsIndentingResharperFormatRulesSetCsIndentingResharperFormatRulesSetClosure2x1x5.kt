/*
 * Sets up an indenting rule that starts at nodes matched by one predicate object and ends after
 * the node returned by another lookup object, then marks the rule collapsable.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder.RuleBuilder

internal object CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x5 : (RuleBuilder) -> Unit {
    override fun invoke(rule: RuleBuilder) {
        with (rule) {
            startsAt(CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x5x1)
            endsAfter(CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x5x2)
            collapsable = true
        }
    }
}
