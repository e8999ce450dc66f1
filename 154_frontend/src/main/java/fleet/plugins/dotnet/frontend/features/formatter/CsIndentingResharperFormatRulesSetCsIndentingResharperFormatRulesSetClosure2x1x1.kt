/*
 * Defines one indenting rule that applies only when the setting named align_first_arg_by_paren
 * equals "true". The rule spans from the open paren of a method call's argument list up to its
 * closing paren. Lines in that span use the builder's alignment indent type rather than a nested
 * indent.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastSiblingCsToken
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

// Indent the line containing a function call's first argument to just after
// the open paren
internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x1(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        rule.condition(rule.equals("align_first_arg_by_paren", "true"))
        rule.startsAt {
            // All three checks must hold, so a paren in a cast, an if or a declaration parameter
            // list does not start this rule.
            type == CSharpTokenType.LPARENTH &&
                parent()?.type == CsNode.PARENT_LIST &&
                parent()?.parent()?.type == CsNode.METH_CALL_ROLE
        }
        // The region ends before the RPARENTH that lastSiblingCsToken finds among the paren's
        // siblings.
        rule.endsBefore { this.lastSiblingCsToken(CSharpTokenType.RPARENTH) }
        rule.indentType = indentingRules.alignment
    }
}
