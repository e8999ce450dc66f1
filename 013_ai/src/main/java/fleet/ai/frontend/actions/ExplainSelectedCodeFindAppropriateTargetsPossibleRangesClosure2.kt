/*
 * Stateless singleton function that maps a syntax node to its text range through the textRange
 * extension.
 */
package fleet.ai.frontend.actions

import andel.text.TextRange

import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object ExplainSelectedCodeFindAppropriateTargetsPossibleRangesClosure2: (SyntaxNode) -> TextRange {
  override fun invoke(node: SyntaxNode): TextRange = node.textRange
}
