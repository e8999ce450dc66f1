/*
 * Supplies the presentation for TOML table nodes: the key in the table header serves as the node's
 * id and its text, and the icon is always the type icon.
 */
package fleet.language.toml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey
import org.toml.lang.psi.TomlElementTypes

internal object TomlTable : PresentableNodeAspect {
  /**
   * Uses the first TABLE_HEADER child; if there is no header or the header has no KEY, this
   * returns null and presentation is null too.
   */
  override fun id(node: SyntaxNode): SyntaxNode? = node.children().find { child -> child.type == TomlElementTypes.TABLE_HEADER }
    ?.findFirstChild(TomlElementTypes.KEY)

  override fun presentation(node: SyntaxNode): String? = id(node)?.text?.toString()
  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.type
}
