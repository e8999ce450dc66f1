/*
 * Presents a C# method as an optional return type followed by the argument-list text built from
 * its id node.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import org.jetbrains.annotations.Nls

object CsMethodPresentation : PresentableNodeAspect {

  override fun id(node: SyntaxNode) =
    firstIdRoleNode(node)

  override fun icon(node: SyntaxNode) =
    IconKeys.Nodes.method

  override fun presentation(node: SyntaxNode): @Nls String {
    val idNode = id(node) ?: return "???"
    // A "???" from returnTypeText is dropped rather than shown, so the result then starts with the
    // argument-list text.
    val returnType = returnTypeText(idNode).takeIf { it != "???" }?.let { "$it " } ?: ""
    return ("$returnType${withArgumentListText(idNode)}").beautify()
  }

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean =
    false
}
