/*
 * Completion rule for constructor, method and operator declarations reached through a BLOCK_LIST
 * first node. Choosing the candidates is left entirely to inBodyCompletion.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsDummyCompletionCsScopedIdCompletionRulesClosure1x5 : (CompletionRuleBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: CompletionRuleBuilder.RuleBuilder) {
    rule.scope(nodeTypes = listOf(CsNode.CTOR_DECLARATION,
                                  CsNode.METHOD_DECLARATION,
                                  CsNode.OPERATOR_DECLARATION),
               firstNodeTypes = listOf(CsNode.BLOCK_LIST))
    rule.completion { inBodyCompletion() }
  }
}
