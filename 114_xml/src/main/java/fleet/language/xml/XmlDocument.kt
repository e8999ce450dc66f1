/*
 * Presents the root of an XML syntax tree as a node with no id, the fixed label "root", the HTML
 * file-type icon and permission to hold presentable children.
 */
package fleet.language.xml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey

internal object XmlDocument : PresentableNodeAspect {
  override fun id(node: SyntaxNode) = null

  override fun presentation(node: SyntaxNode) = "root"

  override fun canContainsPresentableChildren(node: SyntaxNode) = true

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.FileTypes.html
}
