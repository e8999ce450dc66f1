/*
 * Matches a spacing rule only where the right node is a BLOCK directly under a
 * FUNCTION_DEFINITION; a right node without a parent never matches.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x26 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      R.parent()?.type == ShTypes.FUNCTION_DEFINITION && R.type == ShTypes.BLOCK
    }
  }
}
