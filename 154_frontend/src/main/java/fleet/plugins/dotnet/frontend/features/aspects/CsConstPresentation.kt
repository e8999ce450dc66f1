/*
 * Presents a C# constant as its type followed by its name, using the field icon, and never offers
 * child entries.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey

internal object CsConstPresentation: PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? =
    node.firstIdRoleNode()

  override fun icon(node: SyntaxNode): ThemeKey<String> =
    IconKeys.Nodes.field

  override fun presentation(node: SyntaxNode): String {
    // A missing id role child yields "???", the same text as the shared placeholder.
    val idNode = id(node) ?:return "???"
    return "${returnTypeText(idNode)} ${idNode.getIdNodeText()}".beautify()
  }

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = false
}
