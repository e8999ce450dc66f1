/*
 * Presents Amper syntax nodes as "object" entries with the object icon. Nodes whose parent is a
 * PROPERTY get a null id, so presentation also returns null for them.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey

internal object AmperObject : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? {
    if (node.parent()?.type == AmperElementTypes.PROPERTY) return null
    return node
  }

  override fun presentation(node: SyntaxNode): String? {
    if (id(node) == null) return null
    return "object"
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.Nodes.`object`
  }

  /**
   * Always true, so any node may hold presentable children.
   */
  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean {
    return true
  }
}
