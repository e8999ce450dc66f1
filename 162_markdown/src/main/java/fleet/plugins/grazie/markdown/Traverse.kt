/*
 * Lazily yields a node and then its descendants in depth-first pre-order. The node itself is
 * yielded only when withSelf is set, and its children are visited only when shouldExpand returns
 * true.
 */
package fleet.plugins.grazie.markdown

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import kotlin.sequences.Sequence
import kotlin.sequences.sequence

fun SyntaxNode.traverse(
  withSelf: Boolean = true,
  shouldExpand: (SyntaxNode) -> Boolean = { true },
): Sequence<SyntaxNode> = sequence {
  if (withSelf) {
    yield(this@traverse)
  }
  if (shouldExpand(this@traverse)) {
    for (child in children()) {
      // Passing true makes every visited child yield itself.
      yieldAll(child.traverse(true, shouldExpand))
    }
  }
}
