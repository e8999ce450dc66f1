/*
 * Names and labels array nodes for display, but gives no id to an array that is a property's
 * value. It returns the label "array" only when JsonObject accepts the node.
 */
package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey

internal object JsonArray : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? =
    if (node.parent()?.type == JsonElementTypes.PROPERTY) null else node

  override fun presentation(node: SyntaxNode): String? =
    if (JsonObject.id(node) != null) "array" else null

  override fun icon(node: SyntaxNode): ThemeKey<String> =
    IconKeys.Nodes.array
}
