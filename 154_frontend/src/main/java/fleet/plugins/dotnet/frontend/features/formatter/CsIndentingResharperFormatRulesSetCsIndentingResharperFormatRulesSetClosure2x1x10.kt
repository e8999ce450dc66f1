/*
 * Builds a rule that covers a bracket list node up to the RBRACKET token found by lastCsToken.
 * This rule sets no condition and no indent type itself.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastCsToken
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

// Indent a bracket list up to its closing bracket
internal object CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x10 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
    override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
        // The rule starts at the list node itself, not at the opening bracket token.
        rule.startsAt { type == CsNode.BRACKET_LIST }
        // Because the region ends before the closing bracket, the bracket's own line stays outside
        // the region.
        rule.endsBefore { this.lastCsToken(CSharpTokenType.RBRACKET) }
    }
}
