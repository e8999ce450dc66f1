/*
 * Presents a method spec only when its grandparent is a SPEC_TYPE node. An entry whose first child
 * is a type reference shows the printed type, and any other entry shows the inherited name and
 * signature.
 */
package fleet.language.go

import fleet.com.goide.GoTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

object GoMethodSpecPresentation : GoSignatureOwnerPresentation(IconKeys.Nodes.method) {

  /**
   * The first child serves as the node's identifying part.
   */
  override fun id(node: SyntaxNode): SyntaxNode? = node.firstChild()

  override fun presentation(node: SyntaxNode): String? {
    if (node.parent()?.parent()?.type != GoTypes.SPEC_TYPE ) return null
    val firstChild = node.firstChild()
    if (firstChild?.type == GoTypes.TYPE_REFERENCE_EXPRESSION) {
      return printType(firstChild).toString()
    }
    return super.presentation(node)
  }


}
