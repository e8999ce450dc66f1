package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

// Parenthesis next to a compound list that itself starts or ends with a parenthesis
internal val ShFormattingRulesShSpacerRuleSetClosure2x1x20: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { left, right ->
        left.type == ShTypes.LEFT_PAREN && right.type == ShTypes.COMPOUND_LIST && right.text.startsWith('(') ||
        left.text.endsWith(')') && left.type == ShTypes.COMPOUND_LIST && right.type == ShTypes.RIGHT_PAREN
    }
}
