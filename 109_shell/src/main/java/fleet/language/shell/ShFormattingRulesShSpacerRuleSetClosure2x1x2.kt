/*
 * Matches any pair with a pipe or pipe-ampersand token on either side, covering both before and
 * after the operator.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x2: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { left, right ->
        left.type == ShTypes.PIPE ||
        left.type == ShTypes.PIPE_AMP ||
        right.type == ShTypes.PIPE ||
        right.type == ShTypes.PIPE_AMP
    }
}
