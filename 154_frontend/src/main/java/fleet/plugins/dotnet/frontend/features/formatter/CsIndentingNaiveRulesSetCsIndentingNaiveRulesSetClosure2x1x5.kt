/*
 * Sets up a rule that cancels indentation over a brace-delimited span. The span starts before a
 * '{' token whose grandparent node is not a BLOCK_LIST. It ends after the last sibling '}' token.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastSiblingCsToken
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

class CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x5(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {

  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsBeforeToken {
      if (type == CSharpTokenType.LBRACE) {
        val parent = this.parent()
        // If the parent or grandparent is missing, the ?. chain yields null. Null is not
        // BLOCK_LIST, so such a brace still starts the rule.
        val grandParentType = parent?.parent()?.type
        grandParentType != CsNode.BLOCK_LIST
      }
      else false
    }
    rule.endsAfter { this.lastSiblingCsToken(CSharpTokenType.RBRACE) }
    rule.indentType = indentingRules.cancel
  }
}
