package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsTypeUsageRoleNode
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpace
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling

object CsFieldPresentation : PresentableNodeAspect {

  override fun id(node: SyntaxNode) =
    firstIdRoleNode(node)

  override fun icon(node: SyntaxNode) =
    IconKeys.Nodes.field

  override fun canContainsPresentableChildren(node: SyntaxNode) = false

  /**
   * Gives "Type name", or "??? name" when no type usage can be found.
   */
  override fun presentation(node: SyntaxNode): String {
    val idNode = id(node) ?: return "???"
    val id = getIdNodeText(idNode)
    val type = getFieldType(idNode, node)
    if (type != null) {
      return "${type.text} $id".beautify()
    }

    return "??? $id".beautify()
  }

  /**
   * Order matters: the direct-sibling check must come before the role-parent check, and the
   * sibling declaration is only consulted last.
   */
  private fun getFieldType(idNode: SyntaxNode, node: SyntaxNode): SyntaxNode? {
    // Example: "Type? func1, func2, func3;"
    //           A       |  B   C      D
    // Conditions B, C, D for node that not first in declaration list
    // Condition A only for first node in declaration list

    // check condition B, C
    val prev1Nws = prevNonWhiteSpaceSibling(idNode)
    if (prev1Nws?.type is CsTypeUsageRoleNode) {
      return prev1Nws
    }

    // check condition D, be careful this part should be executed after condition B, C
    val prev3Nws = idNode.prevNonWhiteSpace()?.getRoleParent()
    if (prev3Nws?.type is CsTypeUsageRoleNode) {
      return prev3Nws
    }

    // check condition A
    if (node.parent()?.type == CsNode.MULTIPLE_FIELDS_DECLARATION) {
      // Searches for another field declaration under the shared parent, never this node, to borrow
      // its type.
      val firstNode = node.parent()?.findFirstChild { it.type == CsNode.FIELD_DECLARATION && it != node } ?: return null
      // The type usage is taken as the role parent of the token just before that declaration's id.
      val typeUsage = firstIdRoleNode(firstNode)?.let { it.prevNonWhiteSpace() }?.getRoleParent()
      if (typeUsage?.type is CsTypeUsageRoleNode)
        return typeUsage
    }

    // Null makes the caller print "???" in place of the type.
    return null
  }
}
