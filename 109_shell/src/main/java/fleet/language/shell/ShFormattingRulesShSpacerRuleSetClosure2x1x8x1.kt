/*
 * Node-pair predicate that accepts a pair when its left node is an output or an input process
 * substitution, whatever the right node is.
 */
package fleet.language.shell

import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object ShFormattingRulesShSpacerRuleSetClosure2x1x8x1 : (SyntaxNode, SyntaxNode) -> Boolean {
  override fun invoke(L: SyntaxNode, R: SyntaxNode): Boolean =
    L.type == ShTypes.OUTPUT_PROCESS_SUBSTITUTION || L.type == ShTypes.INPUT_PROCESS_SUBSTITUTION
}
