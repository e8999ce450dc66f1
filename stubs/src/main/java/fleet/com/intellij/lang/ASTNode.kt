// Stands in for the tree node interface of the maker's platform.
package fleet.com.intellij.lang

import fleet.com.intellij.psi.tree.IElementType

/** A node of a built tree; the light parsers here build none, so few members are needed. */
interface ASTNode {
  val elementType: IElementType
  val text: String
  val startOffset: Int
}
