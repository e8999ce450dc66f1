/*
 * Presents a list of highlighting tokens as a chain of childless SyntaxNodes under one parent,
 * each node holding the whole list and its own position in it. Every step to a sibling builds a
 * new node at the next or previous index, and the first and last index stop the chain with null.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Every property reads tokens[index], so index must lie within the list.
 */
internal class HighlightingTokenNodeWalkerImpl(
  private val parent: SyntaxNode,
  private val tokens: List<HighlightingToken>,
  private val index: Int
) : SyntaxNode {
  override val type: IElementType
    get() = tokens[index].type

  override val text: CharSequence
    get() = tokens[index].text

  override val startOffset: Long
    get() = tokens[index].start

  override val endOffset: Long
    get() = tokens[index].end

  override val errorMessage: String?
    get() = null
  override val language: Any?
    get() = null

  override fun parent(): SyntaxNode = parent

  override fun firstChild(): SyntaxNode? = null

  override fun lastChild(): SyntaxNode? = null

  override fun childByOffset(offset: Long): SyntaxNode? = null

  override fun nextSibling(): SyntaxNode? =
    if (index < tokens.size - 1)
      HighlightingTokenNodeWalkerImpl(parent, tokens, index + 1)
    else {
      null
    }

  override fun prevSibling(): SyntaxNode? =
    if (index > 0)
      HighlightingTokenNodeWalkerImpl(parent, tokens, index - 1)
    else null
}
