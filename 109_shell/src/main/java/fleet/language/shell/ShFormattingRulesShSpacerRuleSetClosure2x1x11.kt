/*
 * Supplies a condition that holds for a ':' parameter separator followed by a '-' separator, but
 * only when isPrecededByToken also finds a ':' token before the first node.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.shell.util.isPrecededByToken

/**
 * This is the closure ending in 12 plus the preceding-token check, so any pair matching this one
 * also matches that one.
 */
internal val ShFormattingRulesShSpacerRuleSetClosure2x1x11: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { L: SyntaxNode, R: SyntaxNode ->
        L.type == ShTypes.PARAM_SEPARATOR && L.text.toString() == ":"
                && R.type == ShTypes.PARAM_SEPARATOR && R.text.toString() == "-"
                && L.isPrecededByToken { it: SyntaxNode -> it.text.toString() == ":" }
    }
}
