// Stands in for the tree walking functions of the maker's syntax library.
package fleet.com.jetbrains.lang.syntax

val SyntaxNode.length: Long
  get() = endOffset - startOffset

@JvmName("lengthOf")
fun SyntaxNode.getLength(): Long = endOffset - startOffset

fun SyntaxNode.children(): Sequence<SyntaxNode> = generateSequence(firstChild()) { it.nextSibling() }

fun SyntaxNode.childrenBackward(): Sequence<SyntaxNode> = generateSequence(lastChild()) { it.prevSibling() }

fun SyntaxNode.findFirstChild(type: Any): SyntaxNode? = children().firstOrNull { it.type == type }

fun SyntaxNode.findFirstChild(predicate: (SyntaxNode) -> Boolean): SyntaxNode? = children().firstOrNull(predicate)

fun SyntaxNode.findLastChild(type: Any): SyntaxNode? = childrenBackward().firstOrNull { it.type == type }

fun SyntaxNode.findLastChild(predicate: (SyntaxNode) -> Boolean): SyntaxNode? = childrenBackward().firstOrNull(predicate)

/** This node (unless [includeSelf] is false) and its parents up to the root. */
fun SyntaxNode.ancestors(includeSelf: Boolean = true): Sequence<SyntaxNode> =
  generateSequence(if (includeSelf) this else parent()) { it.parent() }

/** [ancestors] for callers that name the flag [includesSelf]. */
fun SyntaxNode.ancestors(includesSelf: Boolean, @Suppress("UNUSED_PARAMETER") unused: Unit = Unit): Sequence<SyntaxNode> =
  ancestors(includeSelf = includesSelf)

fun SyntaxNode.ancestorWithType(type: Any): SyntaxNode? = ancestors(false).firstOrNull { it.type == type }

/** The siblings after (or, unless [next], before) this node, this node first when [withSelf]. */
fun SyntaxNode.siblings(next: Boolean = true, withSelf: Boolean = false): Sequence<SyntaxNode> {
  val step: (SyntaxNode) -> SyntaxNode? = if (next) { n -> n.nextSibling() } else { n -> n.prevSibling() }
  return generateSequence(if (withSelf) this else step(this), step)
}

/** [siblings] for callers that name the direction [forward]. */
fun SyntaxNode.siblings(forward: Boolean, withSelf: Boolean = false, @Suppress("UNUSED_PARAMETER") unused: Unit = Unit): Sequence<SyntaxNode> =
  siblings(next = forward, withSelf = withSelf)

fun SyntaxNode.firstLeaf(): SyntaxNode {
  var node = this
  while (true) node = node.firstChild() ?: return node
}

fun SyntaxNode.lastLeaf(): SyntaxNode {
  var node = this
  while (true) node = node.lastChild() ?: return node
}

/** The node after this one's subtree: its next sibling, or that of the nearest parent having one. */
fun SyntaxNode.skip(): SyntaxNode? {
  var node: SyntaxNode? = this
  while (node != null) {
    node.nextSibling()?.let { return it }
    node = node.parent()
  }
  return null
}

private fun SyntaxNode.skipBack(): SyntaxNode? {
  var node: SyntaxNode? = this
  while (node != null) {
    node.prevSibling()?.let { return it }
    node = node.parent()
  }
  return null
}

/** The next node in document order, children before siblings. */
fun SyntaxNode.next(): SyntaxNode? = firstChild() ?: skip()

/** The first leaf that starts after this node's subtree. */
fun SyntaxNode.leafRight(): SyntaxNode? = skip()?.firstLeaf()

/** The last leaf that ends before this node's subtree. */
fun SyntaxNode.leafLeft(): SyntaxNode? = skipBack()?.lastLeaf()

/**
 * This node and then the leaves to its right; with [skipSelf], the leaves after it only. The first commit's callers set
 * the flag to start past the node (the leaf left of a node, skipping blanks, is another node: AspectTreeWalkerUtil,
 * LAngleBraceNodeAspect), whatever name they give it, and leave it unset to start at the node.
 */
fun SyntaxNode.sequenceRight(skipSelf: Boolean = false): Sequence<SyntaxNode> =
  generateSequence(if (skipSelf) leafRight() else this) { it.leafRight() }

/** [sequenceRight] for callers that name the flag [includeStart]. */
fun SyntaxNode.sequenceRight(includeStart: Boolean, @Suppress("UNUSED_PARAMETER") unused: Unit = Unit): Sequence<SyntaxNode> =
  sequenceRight(skipSelf = includeStart)

/** This node and then the leaves to its left, nearest first; with [skipSelf], the leaves before it only (see [sequenceRight]). */
fun SyntaxNode.sequenceLeft(skipSelf: Boolean = false): Sequence<SyntaxNode> =
  generateSequence(if (skipSelf) leafLeft() else this) { it.leafLeft() }

/** [sequenceLeft] for callers that name the flag [includesSelf]. */
fun SyntaxNode.sequenceLeft(includesSelf: Boolean, @Suppress("UNUSED_PARAMETER") unused: Unit = Unit): Sequence<SyntaxNode> =
  sequenceLeft(skipSelf = includesSelf)

/** [sequenceLeft] for callers that name the flag [includeSelf]. */
fun SyntaxNode.sequenceLeft(
  includeSelf: Boolean,
  @Suppress("UNUSED_PARAMETER") unused: Unit = Unit,
  @Suppress("UNUSED_PARAMETER") unused2: Unit = Unit,
): Sequence<SyntaxNode> = sequenceLeft(skipSelf = includeSelf)

/** [sequenceLeft] for callers that name the flag [withSelf]. */
fun SyntaxNode.sequenceLeft(
  withSelf: Boolean,
  @Suppress("UNUSED_PARAMETER") unused: Unit = Unit,
  @Suppress("UNUSED_PARAMETER") unused2: Unit = Unit,
  @Suppress("UNUSED_PARAMETER") unused3: Unit = Unit,
): Sequence<SyntaxNode> = sequenceLeft(skipSelf = withSelf)

/**
 * The first leaf after this node whose type is not [type]; when [completionAware], blank leaves
 * are passed over too, as the text being completed may not be lexed yet.
 */
fun SyntaxNode.skipForward(type: Any, completionAware: Boolean = false): SyntaxNode? =
  sequenceRight(skipSelf = true).firstOrNull { it.type != type && !(completionAware && it.text.isBlank()) }

/** This node's subtree in document order, itself first; [predicate] false stops descent into a node. */
fun SyntaxNode.descendants(predicate: (SyntaxNode) -> Boolean = { true }): Sequence<SyntaxNode> = sequence {
  val stack = ArrayDeque<SyntaxNode>()
  stack.addLast(this@descendants)
  while (stack.isNotEmpty()) {
    val node = stack.removeLast()
    yield(node)
    if (predicate(node)) node.childrenBackward().forEach { stack.addLast(it) }
  }
}

/** This node's subtree with the last child first at every level. */
fun SyntaxNode.descendantsReversed(predicate: (SyntaxNode) -> Boolean = { true }): Sequence<SyntaxNode> = sequence {
  val stack = ArrayDeque<SyntaxNode>()
  stack.addLast(this@descendantsReversed)
  while (stack.isNotEmpty()) {
    val node = stack.removeLast()
    yield(node)
    if (predicate(node)) node.children().forEach { stack.addLast(it) }
  }
}

/** This node and the nodes below it that hold [offset], outermost first. */
fun SyntaxNode.descendantsByOffset(offset: Long): Sequence<SyntaxNode> =
  generateSequence(this) { it.childByOffset(offset) }

/** The deepest node holding [offset], or null when the offset is outside this node. */
fun SyntaxNode.leafByOffset(offset: Long): SyntaxNode? {
  if (offset < startOffset || offset >= endOffset) return null
  return descendantsByOffset(offset).last()
}
