/*
 * Supplies a condition over a parameter separator followed by a number not starting with '-', or
 * over a first node compared with '@'.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Because && binds tighter than ||, the '@' comparison is a separate alternative that skips both
 * type checks and the sign test.
 */
internal val ShFormattingRulesShSpacerRuleSetClosure2x1x15: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { L: SyntaxNode, R: SyntaxNode ->
        L.type == ShTypes.PARAM_SEPARATOR && R.type == ShTypes.NUMBER && R.text.startsWith('-').not() || L.text == "@"
    }
}
