/*
 * Completion rule scoped to the whole FILE node, with no first node types given, that leaves its
 * candidates to inBodyCompletion.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsDummyCompletionCsScopedIdCompletionRulesClosure1x6 : (CompletionRuleBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: CompletionRuleBuilder.RuleBuilder) {
    rule.scope(nodeTypes = listOf(CsNode.FILE))
    rule.completion { inBodyCompletion() }
  }
}
