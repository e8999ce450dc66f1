/*
 * Presents an Amper scope block node with the label "scope block" and an array icon, unless it
 * sits directly under a property.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect

import elnovia.model.ThemeKey

internal object AmperScopeBlock : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? {
    // A block directly under a property gets no id, so presentation returns null for it too.
    return if (node.parent()?.type == AmperElementTypes.PROPERTY) {
      null
    }
    else {
      node
    }
  }

  override fun presentation(node: SyntaxNode): String? =
    if (id(node) == null) {
      null
    }
    else {
      "scope block"
    }


  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.array
}
