/*
 * Folds each header of a Markdown file from its start to just before the next header of equal or
 * higher rank, or else to the file end. The file's top-level headers are walked in order, while a
 * map from level to the start offset of the open header tracks the sections not yet closed.
 */
package fleet.plugins.markdown.frontend.language

import andel.text.TextRange
import andel.text.isNotEmpty
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.lang.FoldableNodeAspect
import org.intellij.markdown.MarkdownElementTypes

object MarkdownHeaderFoldableAspect : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    // Nodes that are not Markdown nodes yield no folds, and any Markdown node other than the file
    // node throws IllegalStateException.
    val file = node as? MarkdownSyntaxNode ?: return listOf()
    if (file.type != MarkdownElementTypes.MARKDOWN_FILE) error("Should be invoked only on files. Was invoked on ${file.type}.")

    val result = mutableListOf<TextRange>()
    val headers = file.children().filterIsInstance<MarkdownSyntaxNode>().filter { it.type.isHeaderType }

    val state = hashMapOf<Int, Long>()
    for (header in headers) {
      val level = header.type.headerLevel() ?: continue

      // For example, with H1 at 0, H2 at 10 and H2 at 30, only level 2 closes, giving [10, 29).
      // The ranges [0, end) and [30, end) are added after the loop.
      val previousHeaders = state.filterKeys { it >= level }
      for (headerBegin in previousHeaders.values) {
        // Fold range: [beginning of header, line above next header)
        val endOffset = (header.startOffset - 1L).coerceAtLeast(0L)
        TextRange(headerBegin, endOffset).takeIf { it.isNotEmpty() }?.let { result += it }
      }
      state.removeAll(previousHeaders.keys)
      state[level] = header.startOffset
    }

    for (headerBegin in state.values) {
      TextRange(headerBegin, file.endOffset).takeIf { it.isNotEmpty() }?.let { result += it }
    }

    return result
  }

  private fun <K, V> MutableMap<K, V>.removeAll(keys: Collection<K>) {
    for (key in keys) remove(key)
  }
}
