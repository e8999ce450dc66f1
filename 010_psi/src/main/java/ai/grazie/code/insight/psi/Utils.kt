/*
 * Helpers for walking a syntax tree: a pre-order visit that can skip subtrees, a descent to the
 * leaf covering an offset, and walks up parent links to the root or to an ancestor of a given
 * type. The rest are range-containment checks and Int/String forms of node offsets and text.
 */
package ai.grazie.code.insight.psi

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.ParentAwareTokenSet
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

/**
 * Every reached node is passed to visit, including one whose children are then skipped; filtering
 * only decides whether to recurse.
 */
fun SyntaxNode.visitDescendants(filtering: (SyntaxNode) -> Boolean = { true }, visit: (SyntaxNode) -> Unit) {
  visit(this)

  val shouldVisitChildren = filtering(this)
  if (shouldVisitChildren)
    for (child in children())
      child.visitDescendants(filtering, visit)
}

fun SyntaxNode.findLeaf(offset: Int): SyntaxNode? {
  val children = children()
  // Offsets are half-open, so with children [0,5) and [5,9), offset 5 descends into the second; an
  // offset in no child's range yields null.
  return if (children.none()) {
    if (offset.isInside(this)) this else null
  } else {
    children
      .firstOrNull { offset.isInside(it) }
      ?.findLeaf(offset)
  }
}

val SyntaxNode.isRoot: Boolean
  get() = parent() == null

fun SyntaxNode.findRoot(): SyntaxNode {
  var current = this
  while (!current.isRoot)
    // Safe to assert non-null here because isRoot just reported a parent exists.
    current = current.parent()!!
  return current
}

fun Int.isInside(node: SyntaxNode): Boolean {
  return node.startOffset <= this && this < node.endOffset
}

fun SyntaxNode.isInside(node: SyntaxNode): Boolean {
  // Inclusive on both ends, so a node counts as inside itself or an equal range.
  return node.startOffset <= this.startOffset && this.endOffset <= node.endOffset
}

fun SyntaxNode?.isInheritorOfAny(elementTypes: TokenSet): Boolean {
  // The node itself is checked before its ancestors; a null receiver returns false.
  var element: SyntaxNode? = this
  while (element != null) {
    if (element.elementTypeIn(elementTypes)) {
      return true
    }
    element = element.parent()
  }
  return false
}

fun SyntaxNode?.elementTypeIn(tokenSet: TokenSet): Boolean {
  // Types that are not IElementType never match.
  return this?.type?.let { it is IElementType && tokenSet.contains(it) } == true
}

fun SyntaxNode?.elementTypeIn(tokenSet: ParentAwareTokenSet): Boolean {
  return this?.type?.let { it is IElementType && tokenSet.contains(it) } == true
}

val SyntaxNode.textAsStr: String
  get() = this.text.toString()

val SyntaxNode.startOffsetAsInt: Int
  get() = this.startOffset.toInt()

val SyntaxNode.endOffsetAsInt: Int
  get() = this.endOffset.toInt()
