/*
 * Defines a completion rule for type declarations (class, interface, record class, record struct
 * and struct). It limits the rule to those scopes with BLOCK_LIST as the first node types, then
 * offers the identifier of each member declared directly in the matched scope.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.jetbrains.lang.syntax.children
import fleet.plugins.dotnet.frontend.features.psi.findDeclarationIdentifier
import fleet.plugins.dotnet.frontend.features.psi.parser.CsMemberDeclarationNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsDummyCompletionCsScopedIdCompletionRulesClosure1x1 : (CompletionRuleBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: CompletionRuleBuilder.RuleBuilder) {
    rule.scope(nodeTypes = listOf(CsNode.CLASS_DECLARATION,
                                  CsNode.INTERFACE_DECLARATION,
                                  CsNode.CLASSRECORD_DECLARATION,
                                  CsNode.STRUCTRECORD_DECLARATION,
                                  CsNode.STRUCT_DECLARATION),
               firstNodeTypes = listOf(CsNode.BLOCK_LIST))

    rule.completion {
      // Only children whose type is a CsMemberDeclarationNode pass the filter, so tokens and other
      // non-member children add nothing.
      scope.children().filter { it.type is CsMemberDeclarationNode }.forEach {
        val declarationIdentifier = it.findDeclarationIdentifier()
        add(declarationIdentifier)
      }
    }
  }
}
