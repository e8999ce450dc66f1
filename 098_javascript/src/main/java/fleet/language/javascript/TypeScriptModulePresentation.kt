/*
 * Presents TypeScript module nodes under the element name "module" using the moduleJava icon key,
 * with all other behavior inherited from JSSymbolPresentation.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

object TypeScriptModulePresentation : JSSymbolPresentation() {
  override fun elementName(node: SyntaxNode) = "module"

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.Nodes.moduleJava
  }
}
