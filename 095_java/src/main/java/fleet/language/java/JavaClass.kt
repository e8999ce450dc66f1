/*
 * Presents class-like declarations in navigation views: the label is the first identifier child's
 * text, and the icon depends on the node's direct children.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.icons.IconKeys

import elnovia.model.ThemeKey

internal object JavaClass : JavaDeclaration {
  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true
  override fun presentation(node: SyntaxNode): String? {
    // Null when the node has no identifier child.
    return id(node)?.text?.toString()
  }

  /**
   * Only a direct child that is the interface keyword selects the interface icon; every other
   * node, enums included, gets the class icon.
   */
  override fun icon(node: SyntaxNode): ThemeKey<String> =
    if (node.children().firstOrNull { it.type == JavaTokenType.INTERFACE_KEYWORD } == null) {
      IconKeys.Nodes.`class`
    }
    else {
      IconKeys.Nodes.Interface
    }
}
