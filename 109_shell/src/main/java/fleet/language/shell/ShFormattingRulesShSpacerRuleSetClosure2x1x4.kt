/*
 * Matches a spacing rule before a process substitution; only the right node's type is checked, so
 * any left node qualifies.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x4 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      R.type == ShTypes.PROCESS_SUBSTITUTION
    }
  }
}
