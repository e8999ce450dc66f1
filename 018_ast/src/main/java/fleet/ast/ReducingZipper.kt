package fleet.ast

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.descendants

/**
 * A walk over a syntax tree that carries a state: [acc] of a node is [reduce] folded over every node
 * before it in document order (parents before children) and then over the node itself, whichever way
 * the walk reached it. Its steps give zippers again, so any tree walk works on it.
 */
class ReducingZipper<S> private constructor(
  val node: SyntaxNode,
  private val accBefore: S,
  private val parentZipper: ReducingZipper<S>?,
  private val reduce: (S, SyntaxNode) -> S,
) : SyntaxNode {
  constructor(init: S, root: SyntaxNode, reduce: (S, SyntaxNode) -> S) : this(root, init, null, reduce)

  /** The state after this node. */
  val acc: S by lazy { reduce(accBefore, node) }

  /** The state after this node's whole subtree. */
  private val accAfter: S by lazy { node.descendants().drop(1).fold(acc, reduce) }

  override val type: Any get() = node.type
  override val text: CharSequence get() = node.text
  override val startOffset: Long get() = node.startOffset
  override val endOffset: Long get() = node.endOffset
  override val errorMessage: String? get() = node.errorMessage
  override val language: Any? get() = node.language

  private fun childZippers(): Sequence<ReducingZipper<S>> =
    generateSequence(node.firstChild()?.let { ReducingZipper(it, acc, this, reduce) }) { it.nextSibling() }

  override fun parent(): ReducingZipper<S>? = parentZipper
  override fun firstChild(): ReducingZipper<S>? = childZippers().firstOrNull()
  override fun lastChild(): ReducingZipper<S>? = childZippers().lastOrNull()
  override fun nextSibling(): ReducingZipper<S>? = node.nextSibling()?.let { ReducingZipper(it, accAfter, parentZipper, reduce) }

  override fun prevSibling(): ReducingZipper<S>? {
    if (node.prevSibling() == null) return null
    return parentZipper?.childZippers()?.takeWhile { it.node != node }?.lastOrNull()
  }

  override fun childByOffset(offset: Long): ReducingZipper<S>? =
    if (node.children().none()) null else childZippers().firstOrNull { offset >= it.startOffset && offset < it.endOffset }

  override fun toString(): String = "ReducingZipper($node)"
}
