/*
 * Completion rule for using, for and foreach elements. Whitespace and new-line tokens are passed
 * positionally as the second scope argument, and every candidate that fromKopsHeaderCompletion
 * returns for the matched scope node is added in order.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.intellij.psi.TokenType
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsDummyCompletionCsScopedIdCompletionRulesClosure1x2 : (CompletionRuleBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: CompletionRuleBuilder.RuleBuilder) {
    rule.scope(listOf(CsNode.USING_ELEMENT,
                      CsNode.FOR_ELEMENT,
                      CsNode.FOREACH_ELEMENT),
               listOf(TokenType.WHITE_SPACE, CSharpTokenType.NEW_LINE))
    rule.completion {
      fromKopsHeaderCompletion(scope).forEach { add(it) }
    }
  }
}
