/*
 * Presents TypeScript enum nodes under the element name "enum" with the enum icon, inheriting
 * everything else from JSSymbolPresentation.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

object TypeScriptEnumPresentation : JSSymbolPresentation() {
  override fun elementName(node: SyntaxNode) = "enum"

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.enum
}
