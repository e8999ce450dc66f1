/*
 * Presents TypeScript function signatures under the name "function signature" with the method
 * icon. The inherited presentation text is returned only for nodes that isClassMember accepts,
 * otherwise null.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

object TypeScriptFunctionSignaturePresentation : JSSymbolPresentation() {
  override fun elementName(node: SyntaxNode) = "function signature"

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.Nodes.method
  }

  override fun presentation(node: SyntaxNode): String? {
    if (isClassMember(node)) return super.presentation(node)
    return null
  }
}
