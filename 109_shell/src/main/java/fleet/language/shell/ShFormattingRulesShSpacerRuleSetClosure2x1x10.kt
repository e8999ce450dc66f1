/*
 * Supplies a condition that holds whenever the second node is an array expression; the first node
 * is never examined.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x10: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { L: SyntaxNode, R: SyntaxNode ->
        R.type == ShTypes.ARRAY_EXPRESSION
    }
}
