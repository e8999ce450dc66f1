/*
 * Sets up an indenting rule that starts before a left brace whose grandparent is a NEW_EXPRESSION
 * and ends after the right-brace token found by lastSiblingCsToken.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.indenter.IndentingRulesBuilder.RuleBuilder

internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x7(private val indentingRules: IndentingRulesBuilder) : (RuleBuilder) -> Unit {
    override fun invoke(rule: RuleBuilder) {
        with (rule) {
            startsBeforeToken(CsRuleNewExpressionStartsBeforeToken)
            endsAfter(CsRuleNewExpressionEndsAfter)
            // The reset indent type belongs to the builder instance, so this is a class that keeps
            // the builder passed in, not a singleton object.
            indentType = indentingRules.reset
        }
    }
}
