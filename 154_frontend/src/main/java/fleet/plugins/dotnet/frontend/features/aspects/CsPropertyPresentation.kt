/*
 * Builds the structure-view entry for a C# property. The identifier node found by id feeds both
 * the name and the type text, so the entry reads "type name" after beautify. Property entries
 * never contain presentable children.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey

internal object CsPropertyPresentation : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? {
    return firstIdRoleNode(node)
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.property

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean {
    return false
  }

  override fun presentation(node: SyntaxNode): String {
    // With no identifier node there is nothing to take a name or type from, so a fixed "???" is
    // shown.
    val idNode = id(node) ?: return "???"
    val id = getIdNodeText(idNode)
    val type = returnTypeText(idNode)
    // For example, a type text of int and a name of Count give "int Count" before beautify runs.
    return ("$type $id").beautify()
  }
}
