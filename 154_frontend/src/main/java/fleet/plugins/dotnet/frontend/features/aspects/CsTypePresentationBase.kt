/*
 * Shared structure-view presentation for C# type declarations. Each entry is labelled with a
 * keyword chosen from the node's syntax type plus the declared name. Subclasses decide only
 * whether the entry may hold presentable children.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import elnovia.model.ThemeKey

/**
 * canContainsPresentableChildren is fixed per instance, so every node this aspect handles answers
 * the same way.
 */
abstract class CsTypePresentationBase(private val canContainsPresentableChildren: Boolean = false, val showGenericsInfoInPresentation: Boolean = true) : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? {
    return firstIdRoleNode(node)
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.type

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean {
    return canContainsPresentableChildren
  }

  override fun presentation(node: SyntaxNode): String? {
    // A missing identifier still yields a label, with "???" in place of the name.
    val idNode = id(node)?.let { getIdNodeText(it) } ?: "???"
    // Node kinds not listed here fall back to the generic word "type"; a struct record named Point
    // gives "record struct Point".
    val type = when(node.type) {
      CsNode.CLASS_DECLARATION -> "class"
      CsNode.INTERFACE_DECLARATION -> "interface"
      CsNode.DELEGATE_DECLARATION -> "delegate"
      CsNode.STRUCT_DECLARATION -> "struct"
      CsNode.ENUM_DECLARATION -> "enum"
      CsNode.CLASSRECORD_DECLARATION -> "record"
      CsNode.STRUCTRECORD_DECLARATION -> "record struct"
      else -> "type"
    }
    return ("$type $idNode").beautify()
  }
}
