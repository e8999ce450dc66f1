/*
 * Builds a rule covering a single C-style comment token, from the token up to the node after it.
 * As a result, a comment spanning several lines keeps the shape it had before formatting.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.jetbrains.lang.syntax.next
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x12(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.startsAt { type == CSharpTokenType.C_STYLE_COMMENT }
        // Bounding the region by next() keeps the rule to the comment token alone.
        rule.endsBefore { next() }
        // Keep C-style comments relatively indented to how they were before formatting
        rule.indentType = indentingRules.saveRelative
    }
}
