/*
 * Supplies a condition that holds whenever the second node is any parameter separator, with no
 * check on its text or on the first node.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x14: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { L: SyntaxNode, R: SyntaxNode ->
        R.type == ShTypes.PARAM_SEPARATOR
    }
}
