// Stand-in for the markdown library's node types.
package org.intellij.markdown

open class IElementType(val name: String, val isToken: Boolean = false) {
  override fun toString(): String = "Markdown:$name"
}

object MarkdownElementTypes {
  @JvmField val MARKDOWN_FILE = IElementType("MARKDOWN_FILE")
  @JvmField val PARAGRAPH = IElementType("PARAGRAPH")
  @JvmField val ATX_1 = IElementType("ATX_1")
  @JvmField val ATX_2 = IElementType("ATX_2")
  @JvmField val ATX_3 = IElementType("ATX_3")
  @JvmField val ATX_4 = IElementType("ATX_4")
  @JvmField val ATX_5 = IElementType("ATX_5")
  @JvmField val ATX_6 = IElementType("ATX_6")
  @JvmField val SETEXT_1 = IElementType("SETEXT_1")
  @JvmField val SETEXT_2 = IElementType("SETEXT_2")
  @JvmField val CODE_FENCE = IElementType("CODE_FENCE")
  @JvmField val CODE_BLOCK = IElementType("CODE_BLOCK")
  @JvmField val CODE_SPAN = IElementType("CODE_SPAN")
  @JvmField val EMPH = IElementType("EMPH")
  @JvmField val STRONG = IElementType("STRONG")
  @JvmField val INLINE_LINK = IElementType("INLINE_LINK")
  @JvmField val LINK_TEXT = IElementType("LINK_TEXT")
  @JvmField val LINK_DESTINATION = IElementType("LINK_DESTINATION")
  @JvmField val LINK_TITLE = IElementType("LINK_TITLE")
  @JvmField val UNORDERED_LIST = IElementType("UNORDERED_LIST")
  @JvmField val ORDERED_LIST = IElementType("ORDERED_LIST")
  @JvmField val LIST_ITEM = IElementType("LIST_ITEM")
  @JvmField val BLOCK_QUOTE = IElementType("BLOCK_QUOTE")
  @JvmField val HTML_BLOCK = IElementType("HTML_BLOCK")

  val ATX: List<IElementType> = listOf(ATX_1, ATX_2, ATX_3, ATX_4, ATX_5, ATX_6)
}

object MarkdownTokenTypes {
  @JvmField val TEXT = IElementType("TEXT", true)
  @JvmField val WHITE_SPACE = IElementType("WHITE_SPACE", true)
  @JvmField val EOL = IElementType("EOL", true)
  @JvmField val ATX_HEADER = IElementType("ATX_HEADER", true)
  @JvmField val ATX_CONTENT = IElementType("ATX_CONTENT", true)
  @JvmField val SETEXT_CONTENT = IElementType("SETEXT_CONTENT", true)
  @JvmField val SETEXT_1 = IElementType("SETEXT_1", true)
  @JvmField val SETEXT_2 = IElementType("SETEXT_2", true)
  @JvmField val EMPH = IElementType("EMPH", true)
  @JvmField val BACKTICK = IElementType("BACKTICK", true)
  @JvmField val CODE_FENCE_START = IElementType("CODE_FENCE_START", true)
  @JvmField val CODE_FENCE_CONTENT = IElementType("CODE_FENCE_CONTENT", true)
  @JvmField val CODE_FENCE_END = IElementType("CODE_FENCE_END", true)
  @JvmField val FENCE_LANG = IElementType("FENCE_LANG", true)
  @JvmField val LBRACKET = IElementType("[", true)
  @JvmField val RBRACKET = IElementType("]", true)
  @JvmField val LPAREN = IElementType("(", true)
  @JvmField val RPAREN = IElementType(")", true)
  @JvmField val LT = IElementType("<", true)
  @JvmField val GT = IElementType(">", true)
  @JvmField val SINGLE_QUOTE = IElementType("'", true)
  @JvmField val DOUBLE_QUOTE = IElementType("\"", true)
  @JvmField val LIST_BULLET = IElementType("LIST_BULLET", true)
  @JvmField val LIST_NUMBER = IElementType("LIST_NUMBER", true)
  @JvmField val HORIZONTAL_RULE = IElementType("HORIZONTAL_RULE", true)
  @JvmField val HARD_LINE_BREAK = IElementType("HARD_LINE_BREAK", true)
}
