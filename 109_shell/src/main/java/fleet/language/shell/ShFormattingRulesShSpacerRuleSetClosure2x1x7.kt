/*
 * Matches before any node that starts with a REDIRECTION, unless the left node starts with a
 * NUMBER; a childless left node counts as not a NUMBER.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x7 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      L.firstChild()?.type != ShTypes.NUMBER && R.firstChild()?.type == ShTypes.REDIRECTION
    }
  }
}
