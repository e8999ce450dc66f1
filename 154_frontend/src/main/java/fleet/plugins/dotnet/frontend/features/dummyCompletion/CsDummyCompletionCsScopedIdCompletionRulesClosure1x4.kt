/*
 * Completion rule for method and operator declarations that offers the declared name first and
 * then each parameter's name.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.plugins.dotnet.frontend.features.psi.findDeclarationIdentifier
import fleet.plugins.dotnet.frontend.features.psi.getArgumentDeclarations
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsDummyCompletionCsScopedIdCompletionRulesClosure1x4 : (CompletionRuleBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: CompletionRuleBuilder.RuleBuilder) {
    rule.scope(nodeTypes = listOf(CsNode.METHOD_DECLARATION,
                                  CsNode.OPERATOR_DECLARATION))

    rule.completion {
      val declarationIdentifier = scope.findDeclarationIdentifier()
      add(declarationIdentifier)

      // A null argument list is treated as empty, so in that case only the declaration's own
      // identifier is added.
      val argumentDeclarations = scope.getArgumentDeclarations() ?: emptyList()
      argumentDeclarations.forEach { argument ->
        val argumentDeclarationId = argument.findFirstChild { it.type == CsNode.DECLARATION_ID_ROLE }
        add(argumentDeclarationId)
      }
    }
  }
}
