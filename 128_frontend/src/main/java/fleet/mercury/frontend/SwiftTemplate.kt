package fleet.mercury.frontend

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.ast.getTextRange
import fleet.frontend.lang.FoldableNodeAspect

/**
 * Editor placeholders written `<#name#>` are folded, from the start, to show only their name.
 */
class SwiftTemplate : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> =
    if (isPlaceholder(node)) listOf(node.getTextRange()) else emptyList()

  override fun placeholder(node: SyntaxNode): String? =
    node.text.toString().takeIf { isPlaceholder(node) }?.removePrefix(PREFIX)?.removeSuffix(SUFFIX)

  override fun defaultFolded(node: SyntaxNode, textRange: TextRange): Boolean = true

  private fun isPlaceholder(node: SyntaxNode): Boolean {
    val text = node.text.toString()
    return text.length >= PREFIX.length + SUFFIX.length && text.startsWith(PREFIX) && text.endsWith(SUFFIX)
  }

  private companion object {
    const val PREFIX = "<#"
    const val SUFFIX = "#>"
  }
}
