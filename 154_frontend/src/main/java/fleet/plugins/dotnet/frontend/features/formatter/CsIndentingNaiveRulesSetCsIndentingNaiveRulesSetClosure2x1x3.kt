/*
 * Defines a collapsable indenting rule that opens at a left brace and closes at the last right
 * brace among that brace's siblings.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastSiblingCsToken

internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x3 : (IndentingRulesBuilder.RuleBuilder) -> Unit {

    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsAt { type == CSharpTokenType.LBRACE }
        // The right brace goes to endsBefore, so the span is bounded ahead of that brace token
        // rather than after it.
        rule.endsBefore { this.lastSiblingCsToken(CSharpTokenType.RBRACE) }
        rule.setCollapsable(true)
    }
}
