/*
 * Presents TypeScript property signatures under the name "property signature" with the field icon.
 * The inherited presentation text is returned only for nodes that isClassMember accepts, otherwise
 * null.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

object TypeScriptPropertySignaturePresentation : JSSymbolPresentation() {
  override fun elementName(node: SyntaxNode) = "property signature"

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.Nodes.field
  }

  override fun presentation(node: SyntaxNode): String? {
    if (isClassMember(node)) return super.presentation(node)
    return null
  }
}
