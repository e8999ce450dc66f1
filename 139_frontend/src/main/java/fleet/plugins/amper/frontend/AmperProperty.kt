/*
 * Presents an Amper property node: its first child serves as both id and label, and the type of
 * its last child picks the icon.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect

import elnovia.model.ThemeKey

internal object AmperProperty : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = node.firstChild()

  override fun presentation(node: SyntaxNode): String =
    id(node)?.text.toString()


  override fun icon(node: SyntaxNode): ThemeKey<String> =
    when (node.lastChild()?.type) {
      AmperElementTypes.CONTEXT_BLOCK -> IconKeys.Nodes.annotation
      AmperElementTypes.OBJECT -> IconKeys.Nodes.`object`
      else -> IconKeys.Nodes.property
    }

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true
}
