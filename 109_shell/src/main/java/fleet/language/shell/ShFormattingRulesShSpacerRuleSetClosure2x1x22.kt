/*
 * Matches a right parenthesis followed by any element except a list terminator, which this rule
 * leaves unmatched.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x22: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { left, right -> left.type == ShTypes.RIGHT_PAREN && right.type != ShTypes.LIST_TERMINATOR }
}
