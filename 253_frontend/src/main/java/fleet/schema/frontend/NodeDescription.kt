/*
 * Sealed root of position descriptions; every implementation must name its parent node.
 */
package fleet.schema.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

sealed interface NodeDescription {
  val parent: SyntaxNode
}
