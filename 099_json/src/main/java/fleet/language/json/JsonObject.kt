/*
 * Shows a JSON object as "object" with the object icon, except when it is a property's value;
 * there id and presentation give null.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect

import elnovia.model.ThemeKey

internal object JsonObject : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? =
    node.takeUnless { node.parent()?.type == JsonElementTypes.PROPERTY }

  override fun presentation(node: SyntaxNode): String? =
    node.takeIf { id(node) != null }?.let { "object" }

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.`object`

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true
}
