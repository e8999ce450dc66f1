package fleet.schema.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Checkable
import fleet.schema.common.Schema

interface CheckableBridge {
  fun asCheckable(node: SyntaxNode): Checkable<SyntaxNode>

  fun singleOrNull(root: SyntaxNode): SyntaxNode?

  fun selectRootAt(node: SyntaxNode, offset: Long): Any

  /**
   * Shrinks the schema around point within root.
   */
  fun shrink(schema: Schema, root: SyntaxNode, point: SyntaxNode): Any

  fun describe(point: SyntaxNode): Any

  /**
   * Returns null when the node has no string form.
   */
  fun asString(node: SyntaxNode): String?
}
