/*
 * Presents Go constants with the constant icon; the type is the nearest following sibling that is
 * a type.
 */
package fleet.language.go

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

object GoConstPresentation : GoTypeOwnerPresentation(IconKeys.Nodes.constant) {
  override fun type(node: SyntaxNode): SyntaxNode? = node.findNextSibling { it.isType() }
}
