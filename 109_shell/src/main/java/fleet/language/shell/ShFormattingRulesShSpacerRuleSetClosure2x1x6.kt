/*
 * Matches between a generic command directive that starts with a STRING and a following node that
 * starts with a REDIRECTION; all three tests must hold, so a childless node fails.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x6 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      L.type == ShTypes.GENERIC_COMMAND_DIRECTIVE && L.firstChild()?.type == ShTypes.STRING &&
      R.firstChild()?.type == ShTypes.REDIRECTION
    }
  }
}
