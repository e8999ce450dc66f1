/*
 * Restricts a spacing rule to node pairs whose right node is a DO_BLOCK, whatever the left node
 * is.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x25 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      R.type == ShTypes.DO_BLOCK
    }
  }
}
