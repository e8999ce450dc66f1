// Stand-in for the markdown library's HTML renderer.
package org.intellij.markdown.html

import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes as E
import org.intellij.markdown.MarkdownTokenTypes as T
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.flavours.MarkdownFlavourDescriptor

/** HTML of [root]; with [includeSrcPositions] each block element carries its source range in [SRC_ATTRIBUTE_NAME]. */
class HtmlGenerator(
  private val markdownText: String,
  private val root: ASTNode,
  private val flavour: MarkdownFlavourDescriptor,
  private val includeSrcPositions: Boolean = false,
) {
  fun generateHtml(): String = StringBuilder().also { render(root, it) }.toString()

  private fun text(node: ASTNode): String = markdownText.substring(node.startOffset, node.endOffset)

  private fun escape(s: String): String = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

  /** [s] with its backslash escapes (a backslash before ASCII punctuation) as the characters they escape. */
  private fun unescape(s: String): String = s.replace(Regex("""\\([!-/:-@\[-`{-~])"""), "$1")

  private fun open(tag: String, node: ASTNode, attrs: String = ""): String =
    "<$tag$attrs" + (if (includeSrcPositions) " $SRC_ATTRIBUTE_NAME=\"${node.startOffset}..${node.endOffset}\"" else "") + ">"

  private fun children(node: ASTNode, out: StringBuilder, skip: (IElementType) -> Boolean = { false }) {
    for (c in node.children) if (!skip(c.type)) render(c, out)
  }

  private fun render(node: ASTNode, out: StringBuilder) {
    when (node.type) {
      E.MARKDOWN_FILE -> out.append(open("body", node)).also { children(node, out) }.append("</body>")
      E.PARAGRAPH -> out.append(open("p", node)).also { children(node, out) }.append("</p>")
      in E.ATX -> {
        val tag = "h" + (E.ATX.indexOf(node.type) + 1)
        out.append(open(tag, node))
        children(node, out) { it == T.ATX_HEADER || it == T.WHITE_SPACE }
        out.append("</$tag>")
      }
      T.ATX_CONTENT -> children(node, out)
      E.SETEXT_1, E.SETEXT_2 -> {
        val tag = if (node.type == E.SETEXT_1) "h1" else "h2"
        out.append(open(tag, node))
        children(node, out) { it == T.EOL || it == T.SETEXT_1 || it == T.SETEXT_2 }
        out.append("</$tag>")
      }
      E.CODE_FENCE -> {
        val lang = node.children.firstOrNull { it.type == T.FENCE_LANG }?.let { text(it).trim() }
        out.append(open("pre", node)).append("<code").append(if (lang != null) " class=\"language-${escape(lang)}\"" else "").append(">")
        val lines = node.children.filter { it.type == T.CODE_FENCE_CONTENT || it.type == T.EOL }
          .dropWhile { it.type == T.EOL }.dropLastWhile { it.type == T.EOL }
        for (l in lines) out.append(escape(text(l)))
        out.append("</code></pre>")
      }
      E.CODE_SPAN -> out.append("<code>").append(escape(node.children.filter { it.type != T.BACKTICK }.joinToString("") { text(it) })).append("</code>")
      E.EMPH -> out.append("<em>").also { children(node, out) { it == T.EMPH } }.append("</em>")
      E.STRONG -> out.append("<strong>").also { children(node, out) { it == T.EMPH } }.append("</strong>")
      E.INLINE_LINK -> {
        val dest = node.children.firstOrNull { it.type == E.LINK_DESTINATION }?.let { text(it) }.orEmpty()
        val title = node.children.firstOrNull { it.type == E.LINK_TITLE }?.let { text(it).trim('"', '\'') }
        out.append("<a href=\"").append(escape(dest)).append("\"")
        if (title != null) out.append(" title=\"").append(escape(title)).append("\"")
        out.append(">")
        node.children.firstOrNull { it.type == E.LINK_TEXT }?.let { children(it, out) { t -> t == T.LBRACKET || t == T.RBRACKET } }
        out.append("</a>")
      }
      E.UNORDERED_LIST -> out.append(open("ul", node)).also { children(node, out) { it == T.EOL } }.append("</ul>")
      E.ORDERED_LIST -> out.append(open("ol", node)).also { children(node, out) { it == T.EOL } }.append("</ol>")
      E.LIST_ITEM -> out.append(open("li", node)).also {
        // In a tight list (no blank line in it) an item's paragraphs are written without <p>, as CommonMark does: the
        // bullet stands on the line of the item's text.
        val tight = node.parent?.let { !Regex("\n[ \t]*\n").containsMatchIn(text(it).trimEnd()) } ?: false
        for (c in node.children) when {
          c.type == T.LIST_BULLET || c.type == T.LIST_NUMBER || c.type == T.WHITE_SPACE -> Unit
          tight && c.type == E.PARAGRAPH -> children(c, out)
          else -> render(c, out)
        }
      }.append("</li>")
      E.BLOCK_QUOTE -> out.append(open("blockquote", node)).also { children(node, out) { it == T.GT || it == T.WHITE_SPACE } }.append("</blockquote>")
      T.HORIZONTAL_RULE -> out.append(open("hr", node))
      T.HARD_LINE_BREAK -> out.append("<br />")
      T.EOL -> out.append("\n")
      T.WHITE_SPACE -> out.append(" ")
      else -> if (node.children.isEmpty()) out.append(escape(unescape(text(node)))) else children(node, out)
    }
  }

  companion object {
    const val SRC_ATTRIBUTE_NAME: String = "md-src-pos"
  }
}
