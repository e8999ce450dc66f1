/*
 * Matches a spacing rule on both sides of && and || tokens: the pair qualifies when either the
 * left or the right node is AND_AND or OR_OR.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x3 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      L.type == ShTypes.AND_AND || L.type == ShTypes.OR_OR || R.type == ShTypes.AND_AND || R.type == ShTypes.OR_OR
    }
  }
}
