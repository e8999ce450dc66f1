/*
 * Matches every pair whose left side is a semicolon directly inside a for clause.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x19: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { left, _ -> left.parent()?.type == ShTypes.FOR_CLAUSE && left.type == ShTypes.SEMI }
}
