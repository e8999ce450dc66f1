/*
 * Supplies a condition that holds when the first node is a ':' parameter separator and the second
 * is a '-' separator, with no check on neighbouring tokens.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x12: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { L: SyntaxNode, R: SyntaxNode ->
        L.type == ShTypes.PARAM_SEPARATOR && L.text.toString() == ":"
                && R.type == ShTypes.PARAM_SEPARATOR && R.text.toString() == "-"
    }
}
