/*
 * Presents a plain scalar. A scalar whose parent is a key-value pair gets no id, so its
 * presentation is null; otherwise the node's full text is shown with the property icon.
 */
package fleet.language.yaml

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import fleet.org.jetbrains.yaml.YAMLElementTypes

import elnovia.model.ThemeKey

internal object YamlScalar : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? = if (node.parent()?.type == YAMLElementTypes.KEY_VALUE_PAIR) null else node

  override fun presentation(node: SyntaxNode): String? = id(node)?.text?.toString()

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.property
}
