/*
 * Folds any node of one fixed element type as a single whole range. As a data class, two instances
 * with the same type compare equal.
 */
package fleet.plugins.markdown.frontend.language

import andel.text.TextRange
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FoldableNodeAspect
import org.intellij.markdown.IElementType

data class MarkdownFoldableBlockAspect(private val type: IElementType) : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> =
    if (node.type == type) {
      listOf(node.textRange)
    }
    else {
      listOf()
    }
}
