/*
 * Presents a C# destructor as "~" plus the argument-list text built from its id node, with the
 * method icon and no presentable children, or "???" when no id node is found.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect

object CsDestructorPresentation : PresentableNodeAspect {

  override fun id(node: SyntaxNode) =
    firstIdRoleNode(node)

  override fun icon(node: SyntaxNode) =
    IconKeys.Nodes.method

  override fun presentation(node: SyntaxNode): String {
    val idNode = id(node) ?: return "???"
    return ("~${withArgumentListText(idNode)}").beautify()
  }

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean =
    false
}
