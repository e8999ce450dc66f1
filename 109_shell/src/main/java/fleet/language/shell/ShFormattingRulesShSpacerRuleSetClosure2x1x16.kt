/*
 * Supplies a condition that holds for a closing curly brace whose parent is a shell parameter
 * expansion, whatever the first node is.
 */
package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x16: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { L: SyntaxNode, R: SyntaxNode ->
        val parent = R.parent()
        // With no parent, the safe call gives null, which never equals the expansion type, so the
        // condition is false instead of throwing.
        parent?.type == ShTypes.SHELL_PARAMETER_EXPANSION && R.type == ShTypes.RIGHT_CURLY
    }
}
