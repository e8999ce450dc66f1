/*
 * Exposes JSON syntax-tree operations to the schema frontend through the CheckableBridge
 * interface; each override only forwards to a matching top-level function, so schema checking,
 * shrinking and description work on JSON nodes.
 */
package fleet.language.json

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.json.parser.asJsonString
import fleet.language.json.shrink as shrinkNode
import fleet.language.json.describe as describeNode
import fleet.schema.common.Checkable
import fleet.schema.common.Schema
import fleet.schema.frontend.CheckableBridge

internal object JsonCheckableBridge : CheckableBridge {
  override fun asCheckable(node: SyntaxNode): Checkable<SyntaxNode> {
    return node.asCheckable()
  }

  /**
   * Fully qualified because an unqualified call here would resolve to this member itself and
   * recurse; the aliased imports for shrink and describe avoid the same shadowing.
   */
  override fun singleOrNull(root: SyntaxNode) = fleet.language.json.parser.singleOrNull(root)

  override fun selectRootAt(node: SyntaxNode, offset: Long) = fleet.language.json.parser.selectRootAt(node, offset)

  override fun shrink(schema: Schema, root: SyntaxNode, point: SyntaxNode) = shrinkNode(schema, root, point)

  override fun describe(point: SyntaxNode) = describeNode(point)

  override fun asString(node: SyntaxNode) = node.asJsonString()
}
