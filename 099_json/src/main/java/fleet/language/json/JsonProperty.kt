/*
 * Labels a JSON property with its first child's text, the key. Its icon follows the last child's
 * type: object, array or plain property.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect

import elnovia.model.ThemeKey

internal object JsonProperty : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = node.firstChild()

  override fun presentation(node: SyntaxNode): String =
    id(node)?.text.toString()

  override fun icon(node: SyntaxNode): ThemeKey<String> =
    when (node.lastChild()?.type) {
      JsonElementTypes.OBJECT -> IconKeys.Nodes.`object`
      JsonElementTypes.ARRAY -> IconKeys.Nodes.array
      else -> IconKeys.Nodes.property
    }

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true
}
