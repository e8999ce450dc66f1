/*
 * A fallback presentable-node aspect for nodes that cannot be presented: it yields no id or text,
 * and shows the error icon.
 */
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

object NonPresentableNode : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = null
  override fun presentation(node: SyntaxNode): String? = null
  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Error
}
