package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal fun SyntaxNode.getElementType(): IElementType {
  return type as IElementType
}

fun highlightingTokenNodeWalker(parent: SyntaxNode, tokens: List<HighlightingToken>, index: Int): SyntaxNode {
  // Tokens are sorted by start offset here, so callers may pass them in any order; the input list
  // is left unchanged.
  return HighlightingTokenNodeWalkerImpl(parent, tokens.sortedBy { it.start }, index)
}
