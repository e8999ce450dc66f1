/*
 * Presents a variable with the variable icon, taking its type from the next sibling that isType
 * accepts.
 */
package fleet.language.go

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

object GoVarPresentation : GoTypeOwnerPresentation(IconKeys.Nodes.variable) {
  override fun type(node: SyntaxNode): SyntaxNode? {
    return node.findNextSibling { it.isType() }
  }
}
