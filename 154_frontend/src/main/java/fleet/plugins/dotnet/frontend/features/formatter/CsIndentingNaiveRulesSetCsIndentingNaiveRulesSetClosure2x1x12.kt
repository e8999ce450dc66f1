/*
 * Sets up one rule with the builder's cancel indent type. It starts before an else, catch or
 * finally keyword that sits inside a CsKopsNode parent, and it ends before the following node.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.jetbrains.lang.syntax.next
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsKopsNode

// else/catch/finally inside a compound statement cancel the indent of the enclosing statement.
internal class CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x12(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder): Unit = rule.run {
    startsBeforeToken {
      // All three checks must hold. For if (a) x(); else y(); the else is not the parent's first
      // child, so it matches. A keyword that opens its parent is skipped.
      parent()?.type is CsKopsNode
              && parent()?.firstChild() != this
              && type in setOf(CSharpTokenType.ELSE_KEYWORD, CSharpTokenType.CATCH_KEYWORD, CSharpTokenType.FINALLY_KEYWORD)
    }
    // Ending before the next node scopes the cancel to the keyword token.
    endsBefore { next() }
    indentType = indentingRules.cancel
  }
}
