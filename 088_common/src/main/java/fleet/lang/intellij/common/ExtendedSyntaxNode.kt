/*
 * Wraps a SyntaxNode tree so that walking it keeps each wrapper's parent link and lets a
 * SyntaxExtender supply children where the wrapped node has none, while the node's own properties
 * are read straight from the wrapped node.
 */
package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class ExtendedSyntaxNode(internal val node: SyntaxNode, private val parent: ExtendedSyntaxNode?, private val extender: SyntaxExtender) : SyntaxNode {

  override val type: Any
    get() = node.type
  override val text: CharSequence
    get() = node.text
  override val startOffset: Long
    get() = node.startOffset
  override val endOffset: Long
    get() = node.endOffset
  override val errorMessage: String?
    get() = node.errorMessage
  override val language: Any?
    get() = node.language

  override fun parent(): SyntaxNode? = parent

  /**
   * When the wrapped node has no first child, the extender is asked to supply one for this
   * wrapper; a null answer leaves it a leaf.
   */
  override fun firstChild(): SyntaxNode? = node.firstChild()?.let { ExtendedSyntaxNode(it, this, extender) } ?: extender.extendLeaf(this)

  override fun lastChild(): SyntaxNode? {
    return node.lastChild()?.let { ExtendedSyntaxNode(it, this, extender) } ?: extender.extendLeaf(this)
  }

  override fun nextSibling(): SyntaxNode? {
    return node.nextSibling()?.let { ExtendedSyntaxNode(it, parent, extender) }
  }

  override fun prevSibling(): SyntaxNode? {
    return node.prevSibling()?.let { ExtendedSyntaxNode(it, parent, extender) }
  }

  override fun childByOffset(offset: Long): SyntaxNode? {
    // Falls back to extendLeaf whenever no wrapped child covers the offset, not only when the node
    // is a leaf.
    return node.childByOffset(offset)?.let { ExtendedSyntaxNode(it, this, extender) } ?: extender.extendLeaf(this)
  }

  override fun toString(): String = node.toString()

}
