/*
 * Supplies a condition that holds when the first node is a parameter separator whose text is
 * exactly '@'; the second node is ignored.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x13: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { L: SyntaxNode, R: SyntaxNode ->
        L.type == ShTypes.PARAM_SEPARATOR && L.text.toString() == "@"
    }
}
