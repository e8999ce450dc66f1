package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

/**
 * Presentation of TypeScript interfaces and type aliases: shown by name with the interface icon.
 */
object JSInterfacePresentation : JSSymbolPresentation() {
  override fun elementName(node: SyntaxNode) = "interface"

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.Interface
}
