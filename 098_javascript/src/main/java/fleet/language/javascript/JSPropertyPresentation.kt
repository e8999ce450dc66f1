/*
 * Presents every syntax node as a "property" with the property node icon. The node's contents do
 * not affect either value.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

import elnovia.model.ThemeKey

object JSPropertyPresentation : JSSymbolPresentation() {
  override fun elementName(node: SyntaxNode): String = "property"
  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.property
}
