/*
 * Builds an alignment rule for call arguments that applies only when the align_multiline_argument
 * setting equals "true". The region starts at the first real token after the opening parenthesis
 * when both sit on one line inside a method call's argument list. It stops before the last closing
 * parenthesis among that token's siblings, so later argument lines align with the first.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.areOnSameLine
import fleet.plugins.dotnet.frontend.features.psi.isCsComment
import fleet.plugins.dotnet.frontend.features.psi.isCsWs
import fleet.plugins.dotnet.frontend.features.psi.lastSiblingCsToken
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.prevSibling

internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x2(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.condition(rule.equals("align_multiline_argument", "true"))

        // Method call arguments are aligned when the first one sits on the line of the opening parenthesis
        rule.startsBeforeToken {
            // Skips whitespace and comments, so a comment after the parenthesis does not hide it;
            // prev is null when nothing qualifies.
            val prev = prevSibling { !it.isCsWs() && !it.isCsComment() }
            // Excluding RPARENTH keeps an empty list such as "()" from opening a region.
            type != CSharpTokenType.RPARENTH
                    && !isCsWs()
                    && prev?.type == CSharpTokenType.LPARENTH
                    && areOnSameLine(prev, this)
                    && parent()?.type == CsNode.PARENT_LIST
                    && parent()?.parent()?.type == CsNode.METH_CALL_ROLE
        }

        rule.endsBefore { lastSiblingCsToken(CSharpTokenType.RPARENTH) }

        rule.setIndentType(indentingRules.alignment)
    }
}
