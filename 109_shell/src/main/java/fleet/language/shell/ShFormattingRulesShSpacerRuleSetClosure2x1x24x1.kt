/*
 * Returns true when either the left or the right node is a case-end token.
 */
package fleet.language.shell

import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal val ShFormattingRulesShSpacerRuleSetClosure2x1x24x1: (SyntaxNode, SyntaxNode) -> Boolean = { left, right -> left.type == ShTypes.CASE_END || right.type == ShTypes.CASE_END }
