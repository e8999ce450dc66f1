/*
 * Defines a single indenting rule that matches one keyword token directly inside a CsKopsNode. It
 * spans from before that keyword up to the node returned by next(), and that span gets the cancel
 * indent type.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.jetbrains.lang.syntax.next
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsKopsNode

/**
 * Cancels the indent of `else`, `catch` and `finally` keywords that continue a compound statement.
 */
internal class CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x15(private val indentingRules: IndentingRulesBuilder) : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsBeforeToken {
      // A null parent fails the `is CsKopsNode` test. A keyword that is the parent's first child
      // is skipped, so only a keyword that follows earlier children of its parent is matched.
      parent()?.type is CsKopsNode && parent()?.firstChild() != this &&
      type in setOf(CSharpTokenType.ELSE_KEYWORD, CSharpTokenType.CATCH_KEYWORD, CSharpTokenType.FINALLY_KEYWORD)
    }
    rule.endsBefore { next() }
    rule.indentType = indentingRules.cancel
  }
}
