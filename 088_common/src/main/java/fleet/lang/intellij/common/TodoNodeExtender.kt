package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class TodoNodeExtender: HighlightingNodeExtender {

  // Splits the node into the text before the TODO/FIXME marker, the marker up to the line end, and any remaining text.
  override fun extend(node: SyntaxNode): List<HighlightingToken> {
    val matched = todoPattern.find(node.text)
    if (matched != null) {
      val before = HighlightingToken(node.getElementType(), node.text.substring(0, matched.range.first), node.startOffset, node.startOffset + matched.range.first)
      val todo = HighlightingToken(COMMENT_TODO, matched.value, node.startOffset + matched.range.first, node.startOffset + matched.range.last + 1)
      // A third token is added only when the match stops short of endOffset, as when the text goes
      // on past a line break.
      return if (node.startOffset + matched.range.last + 1 != node.endOffset) {
        val after = HighlightingToken(node.getElementType(), node.text.substring(matched.range.last + 1, node.text.length), node.startOffset + matched.range.last + 1, node.endOffset)
        listOf(before, todo, after)
      } else {
        listOf(before, todo)
      }
    } else {
      return emptyList()
    }
  }

  companion object {

    private val todoPattern: Regex = Regex("""\b(TODO|FIXME)\b.*""", RegexOption.IGNORE_CASE)
    val COMMENT_TODO = IElementType("COMMENT_TODO", null)

  }

}
