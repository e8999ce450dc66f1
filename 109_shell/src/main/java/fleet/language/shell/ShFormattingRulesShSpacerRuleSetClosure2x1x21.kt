/*
 * Matches any pair just after a left parenthesis or just before a right parenthesis, regardless of
 * parent.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x21: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { left, right ->
        (right.type == ShTypes.RIGHT_PAREN) || left.type == ShTypes.LEFT_PAREN
    }
}
