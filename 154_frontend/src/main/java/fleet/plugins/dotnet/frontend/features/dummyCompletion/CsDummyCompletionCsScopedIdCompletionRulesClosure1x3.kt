/*
 * Completion rule for using, for, foreach, while and switch statement elements entered at a
 * PARENT_LIST. Its candidates come from fromKopsHeaderCompletion applied to the parent of the
 * matched scope node.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsDummyCompletionCsScopedIdCompletionRulesClosure1x3 : (CompletionRuleBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: CompletionRuleBuilder.RuleBuilder) {
    rule.scope(nodeTypes = listOf(CsNode.USING_ELEMENT,
                                  CsNode.FOR_ELEMENT,
                                  CsNode.FOREACH_ELEMENT,
                                  CsNode.WHILE_ELEMENT,
                                  CsNode.SWITCH_STATEMENT_ELEMENT),
               firstNodeTypes = listOf(CsNode.PARENT_LIST))
    rule.completion {
      // When the scope has no parent, the ?. chain stops and nothing is added.
      scope.parent()?.let(::fromKopsHeaderCompletion)?.forEach { add(it) }
    }
  }
}
