/*
 * Passes rule.on a predicate that matches when L's type is in CSharpTokenType.KEYWORDS and R's
 * type is CsNode.PARENT_LIST.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x1 : Function1<SpacerRulesBuilder.RuleBuilder, Unit> {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    // Both tests must hold, so a keyword next to anything else is not matched.
    rule.on { L, R ->
      (L.type as? IElementType) in CSharpTokenType.KEYWORDS && R.type == CsNode.PARENT_LIST
    }
  }
}
