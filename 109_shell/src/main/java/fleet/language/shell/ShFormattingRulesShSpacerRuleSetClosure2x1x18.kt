package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.language.shell.util.isInSet

// Inside an arithmetic for-loop header "((", between the second "(" and an expression
internal val ShFormattingRulesShSpacerRuleSetClosure2x1x18: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { left, right -> left.parent()?.type == ShTypes.FOR_CLAUSE && left.type == ShTypes.LEFT_PAREN && left.prevSibling()?.type == ShTypes.LEFT_PAREN && right.isInSet(expressionSet) }
}
