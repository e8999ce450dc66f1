/*
 * Passes rule.on a predicate matching when R's type is PLUSPLUS or MINUSMINUS and L's type is
 * IDENTIFIER.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object CsNaiveSpacerRulesCsNaiveSpacerRulesClosure2x1x5 : Function1<SpacerRulesBuilder.RuleBuilder, Unit> {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      when (R.type) {
        // Any other R type yields false without examining L.
        CSharpTokenType.PLUSPLUS, CSharpTokenType.MINUSMINUS -> L.type == CSharpTokenType.IDENTIFIER
        else -> false
      }
    }
  }
}
