/*
 * Passes rule.on a predicate that looks only at R's type and matches assignment or binary
 * operators, minus, plus or asterisk.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x2 : Function1<SpacerRulesBuilder.RuleBuilder, Unit> {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      val rt = R.type as? IElementType
      rt in CSharpTokenType.ASSIGN_BINARY_OPERATORS ||
      rt in CSharpTokenType.BINARY_OPERATORS ||
      rt == CSharpTokenType.MINUS ||
      rt == CSharpTokenType.PLUS ||
      rt == CSharpTokenType.ASTERISK
    }
  }
}
