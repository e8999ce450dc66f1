package fleet.schema.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Checkable
import fleet.schema.common.Schema

interface CheckableBridge {
  fun asCheckable(node: SyntaxNode): Checkable<SyntaxNode>

  fun singleOrNull(root: SyntaxNode): SyntaxNode?

  /**
   * The one meaningful top-level node of [node] at [offset]: null where there is none (white space only), a failure
   * where there are several.
   */
  fun selectRootAt(node: SyntaxNode, offset: Long): Result<SyntaxNode?>

  /**
   * Shrinks the schema around point within root.
   */
  fun shrink(schema: Schema, root: SyntaxNode, point: SyntaxNode): Result<Pair<Schema, NodeDescription?>>

  /**
   * Where [point] stands in its parent (a key, a value, an element, ...); null for a node that has no such place.
   */
  fun describe(point: SyntaxNode): Result<NodeDescription?>

  /**
   * Returns null when the node has no string form.
   */
  fun asString(node: SyntaxNode): String?
}
