/*
 * Presents a C# event declaration as "event <type> <name>", with the name taken from the node that
 * firstIdRoleNode returns.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling

object CsEventPresentation : PresentableNodeAspect {

  override fun id(node: SyntaxNode) =
    firstIdRoleNode(node)

  override fun icon(node: SyntaxNode) =
    IconKeys.Nodes.methodReference

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean =
    false

  override fun presentation(node: SyntaxNode): String {
    val idNode = id(node) ?: return "???"
    val id = getIdNodeText(idNode)
    // The sibling before the id is used as the type whatever its node type, and "???" is shown
    // when there is no such sibling.
    val returnType = prevNonWhiteSpaceSibling(idNode)?.text ?: "???"
    return "event $returnType $id".beautify()
  }
}
