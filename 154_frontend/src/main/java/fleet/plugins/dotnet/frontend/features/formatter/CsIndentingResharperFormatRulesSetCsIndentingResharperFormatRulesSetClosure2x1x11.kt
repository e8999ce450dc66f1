/*
 * Defines a rule that places preprocessor directive lines at column zero, whatever the code around
 * them is nested in. It uses startsBeforeToken, so the region begins at the '#' token itself.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.jetbrains.lang.syntax.next
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x11(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        // Starts before the '#' of a preprocessor directive, except for #endregion
        rule.startsBeforeToken {
            // next() here is the token after '#'. When that token is PP_END_REGION, this rule does
            // not start.
            type == CSharpTokenType.PP_SHARP &&
                parent()?.type == CsNode.GENERAL_PREPROCESSOR_DIRECTIVE &&
                next()?.type != CSharpTokenType.PP_END_REGION
        }
        // Ending before the following node limits the region to the '#' token, so only the
        // directive's own line is moved.
        rule.endsBefore { next() }
        // Always indents to zero
        rule.indentType = indentingRules.absoluteZero
    }
}
