/*
 * Presents a key-value node. Its first child is the id and that child's text is the label, while
 * the type of its last child picks the icon.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import fleet.org.jetbrains.yaml.YAMLElementTypes

import elnovia.model.ThemeKey

internal object YamlProperty : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = node.firstChild()

  /**
   * With no first child, the safe call yields null, and toString() turns it into the string
   * "null".
   */
  override fun presentation(node: SyntaxNode): String = id(node)?.text.toString()

  override fun icon(node: SyntaxNode): ThemeKey<String> =
    when (node.lastChild()?.type) {
      YAMLElementTypes.MAPPING,
        -> IconKeys.Nodes.`object`

      YAMLElementTypes.SEQUENCE,
      YAMLElementTypes.ARRAY,
      -> IconKeys.Nodes.array

      YAMLElementTypes.ALIAS_NODE -> IconKeys.link

      else -> IconKeys.Nodes.property
    }

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true
}
