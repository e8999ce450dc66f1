/*
 * Builds the outline label for markdown header nodes: the header level as hash signs, then the
 * text of the header's first content child, shown with the annotation icon.
 */
package fleet.plugins.markdown.frontend.language

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey

internal object HeaderPresentableAspect : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode = node

  /**
   * Non-markdown nodes and headers without a content child give null, while a markdown non-header
   * node or a missing level throws. Example: level 2 with content Setup gives ## Setup.
   */
  override fun presentation(node: SyntaxNode): String? {
    if (node !is MarkdownSyntaxNode) return null
    val type = node.type
    if (!type.isHeaderType) {
      error("Should be created only for header elements (was $node)")
    }
    val headerLevel: Int = type.headerLevel() ?: error("Required value was null.")
    val headerContentHolder = node.children().firstOrNull { it.type in headerContentHolderTypes }
                              ?: return null
    val headerIndicator = "#".repeat(headerLevel)
    return "$headerIndicator ${headerContentHolder.text}"
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.Nodes.annotation
  }
}
