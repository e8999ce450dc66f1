/*
 * Sets up an indenting rule that starts at an attribute declaration and ends before its last right
 * bracket, with no indent type or collapsable flag set.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder.RuleBuilder

internal object CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x9 : (RuleBuilder) -> Unit {
    override fun invoke(rule: RuleBuilder) {
        with (rule) {
            startsAt(CsRuleAttributeStartsAt)
            endsBefore(CsRuleAttributeEndsBefore)
        }
    }
}
