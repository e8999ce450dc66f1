/*
 * Turns one syntax node into a list of highlighting tokens.
 */
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

interface HighlightingNodeExtender {
  fun extend(node: SyntaxNode): List<HighlightingToken>
}
