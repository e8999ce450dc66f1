/*
 * Declares the leaf extension hook and helpers for highlighting. The walker receives its tokens in
 * start-offset order, whatever order the caller passes.
 */
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.intellij.psi.tree.IElementType

interface SyntaxExtender {
    fun extendLeaf(node: SyntaxNode): SyntaxNode?
}

/**
 * Throws ClassCastException when the node's type is not an IElementType.
 */
internal fun SyntaxNode.getElementType(): IElementType {
  return type as IElementType
}

/**
 * sortedBy gives a new stable-sorted list and leaves the caller's list unchanged.
 */
fun highlightingTokenNodeWalker(parent: SyntaxNode, tokens: List<HighlightingToken>, index: Int): SyntaxNode {
  return HighlightingTokenNodeWalkerImpl(parent, tokens.sortedBy { it.start }, index)
}
