/*
 * Matches when the left node sits directly inside a REDIRECTION and isInSet accepts it against
 * redirectionSet; a left node without a parent fails the first test.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.language.shell.util.isInSet

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x5 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      L.parent()?.type == ShTypes.REDIRECTION && isInSet(L, redirectionSet)
    }
  }
}
