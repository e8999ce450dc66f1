package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

// Inside an arithmetic for-loop header "((", between the second "(" and ";"
internal val ShFormattingRulesShSpacerRuleSetClosure2x1x17: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { left, right -> left.parent()?.type == ShTypes.FOR_CLAUSE && left.type == ShTypes.LEFT_PAREN && left.prevSibling()?.type == ShTypes.LEFT_PAREN && right.type == ShTypes.SEMI }
}
