/*
 * Matches any pair with a greater-than or less-than token on either side, covering both sides of
 * the symbol.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x23: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { left, right ->
        left.type == ShTypes.GT ||
        left.type == ShTypes.LT ||
        right.type == ShTypes.GT ||
        right.type == ShTypes.LT
    }
}
