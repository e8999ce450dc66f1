package fleet.language.shell

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.shell.util.isInSet

/**
 * Matches an assignment operator on either side that belongs to an
 * assignment expression placed directly inside a for clause.
 */
internal val ShFormattingRulesShSpacerRuleSetClosure2x1x1: SpacerRulesBuilder.RuleBuilder.() -> Unit = {
    on { L: SyntaxNode, R: SyntaxNode ->
        (R.isInSet(assignmentOperators) && R.parent()?.type == ShTypes.ASSIGNMENT_EXPRESSION && R.parent()?.parent()?.type == ShTypes.FOR_CLAUSE)
                || (L.isInSet(assignmentOperators) && L.parent()?.type == ShTypes.ASSIGNMENT_EXPRESSION && L.parent()?.parent()?.type == ShTypes.FOR_CLAUSE)
    }
}
