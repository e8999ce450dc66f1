// Stand-in for the markdown library's parser: turns a text into its tree of blocks (atx and setext headers, thematic
// breaks, fences, lists, quotes, paragraphs) and inlines (code spans, emphasis, links, brackets, hard
// line breaks, text). Every character belongs to exactly one leaf, so leaf offsets tile the text.
package org.intellij.markdown.parser

import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes as E
import org.intellij.markdown.MarkdownTokenTypes as T
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.LeafASTNode
import org.intellij.markdown.flavours.MarkdownFlavourDescriptor

/** Asked now and then whether to stop parsing; throws to stop. */
fun interface CancellationToken {
  fun checkCancelled()

  companion object {
    val NonCancellable: CancellationToken = CancellationToken { }
  }
}

class MarkdownParser(
  val flavour: MarkdownFlavourDescriptor,
  val assertionsEnabled: Boolean = true,
  val cancellationToken: CancellationToken = CancellationToken.NonCancellable,
) {
  fun buildMarkdownTreeFromString(text: String): ASTNode = parse(E.MARKDOWN_FILE, text, true)

  /** The tree of [text] under a [root] node; inlines are split into their parts only with [parseInlines]. */
  fun parse(root: IElementType, text: String, parseInlines: Boolean = true): ASTNode {
    val blocks = Blocks(text, parseInlines, cancellationToken)
    // a paragraph's text holds its inlines, not blocks (else each reparse of it gives a paragraph again)
    val nodes = if (root == E.PARAGRAPH) blocks.inlines(0, text.length) else blocks.parse(0, text.length)
    return if (nodes.isEmpty()) FileNode(root, text.length) else CompositeASTNode(root, nodes)
  }

  private class FileNode(type: IElementType, private val length: Int) : CompositeASTNode(type, emptyList()) {
    override val endOffset: Int get() = length
  }
}

private class Blocks(val text: String, val parseInlines: Boolean, val cancel: CancellationToken) {
  private fun lineEnd(from: Int): Int = text.indexOf('\n', from).let { if (it < 0) text.length else it }

  private fun leaf(type: IElementType, start: Int, end: Int): ASTNode = LeafASTNode(type, start, end)

  private fun isBlank(start: Int, end: Int): Boolean = (start until end).all { text[it] == ' ' || text[it] == '\t' || text[it] == '\r' }

  private fun indent(start: Int, end: Int): Int {
    var i = start
    while (i < end && text[i] == ' ') i++
    return i - start
  }

  private val bullet = Regex("""[-*+][ \t]""")
  private val number = Regex("""\d{1,9}[.)][ \t]""")
  private val thematicBreak = Regex(""" {0,3}([-*_])[ \t]*(\1[ \t]*){2,}""")
  private val setextUnderline = Regex(""" {0,3}(=+|-+)[ \t]*""")

  private fun isThematicBreak(start: Int, end: Int): Boolean = thematicBreak.matches(text.substring(start, end))

  private fun listMarker(start: Int, end: Int): Pair<IElementType, Int>? {
    if (isThematicBreak(start, end)) return null
    val i = start + indent(start, end)
    val rest = text.substring(i, minOf(end, i + 12))
    bullet.matchAt(rest, 0)?.let { return T.LIST_BULLET to (i + it.value.length) }
    number.matchAt(rest, 0)?.let { return T.LIST_NUMBER to (i + it.value.length) }
    return null
  }

  private fun fenceAt(start: Int, end: Int): String? {
    val i = start + indent(start, end)
    if (indent(start, end) > 3) return null
    val s = text.substring(i, end)
    return when {
      s.startsWith("```") -> s.takeWhile { it == '`' }
      s.startsWith("~~~") -> s.takeWhile { it == '~' }
      else -> null
    }
  }

  private fun atxLevel(start: Int, end: Int): Int {
    var i = start
    while (i < end && text[i] == '#') i++
    val level = i - start
    return if (level in 1..6 && (i == end || text[i] == ' ' || text[i] == '\t')) level else 0
  }

  /** The blocks of [from, to), with the line breaks between them as EOL tokens. */
  fun parse(from: Int, to: Int): List<ASTNode> {
    val out = ArrayList<ASTNode>()
    var pos = from
    while (pos < to) {
      cancel.checkCancelled()
      val end = minOf(lineEnd(pos), to)
      when {
        isBlank(pos, end) -> {
          if (end > pos) out += leaf(T.WHITE_SPACE, pos, end)
        }
        isThematicBreak(pos, end) -> out += leaf(T.HORIZONTAL_RULE, pos, end)
        atxLevel(pos, end) > 0 -> out += header(pos, end, atxLevel(pos, end))
        fenceAt(pos, end) != null -> {
          val (node, next) = fence(pos, to, fenceAt(pos, end)!!)
          out += node
          pos = next
          continue
        }
        text[pos + indent(pos, end)] == '>' && indent(pos, end) <= 3 -> {
          val (node, next) = quote(pos, to)
          out += node
          pos = next
          continue
        }
        listMarker(pos, end) != null -> {
          val (node, next) = list(pos, to)
          out += node
          pos = next
          continue
        }
        else -> {
          val (node, next) = paragraph(pos, to)
          out += node
          pos = next
          continue
        }
      }
      pos = end
      if (pos < to) {
        out += leaf(T.EOL, pos, pos + 1)
        pos++
      }
    }
    return out
  }

  private fun header(start: Int, end: Int, level: Int): ASTNode {
    val children = ArrayList<ASTNode>()
    children += leaf(T.ATX_HEADER, start, start + level)
    var i = start + level
    val ws = i
    while (i < end && (text[i] == ' ' || text[i] == '\t')) i++
    if (i > ws) children += leaf(T.WHITE_SPACE, ws, i)
    if (i < end) children += CompositeASTNode(T.ATX_CONTENT, inlines(i, end))
    return CompositeASTNode(E.ATX[level - 1], children)
  }

  /** A fenced code block up to its closing fence (or the end); returns it and where the next block starts. */
  private fun fence(start: Int, to: Int, marker: String): Pair<ASTNode, Int> {
    val children = ArrayList<ASTNode>()
    val firstEnd = minOf(lineEnd(start), to)
    val markerStart = start + indent(start, firstEnd)
    children += leaf(T.CODE_FENCE_START, start, markerStart + marker.length)
    var i = markerStart + marker.length
    val langStart = i
    while (i < firstEnd && text[i] == ' ') i++
    if (i > langStart) children += leaf(T.WHITE_SPACE, langStart, i)
    if (i < firstEnd) children += leaf(T.FENCE_LANG, i, firstEnd)
    var pos = firstEnd
    while (pos < to) {
      children += leaf(T.EOL, pos, pos + 1)
      pos++
      val end = minOf(lineEnd(pos), to)
      val closing = fenceAt(pos, end)
      if (closing != null && closing.length >= marker.length && closing[0] == marker[0] && isBlank(pos + indent(pos, end) + closing.length, end)) {
        children += leaf(T.CODE_FENCE_END, pos, end)
        return CompositeASTNode(E.CODE_FENCE, children) to end
      }
      if (end > pos) children += leaf(T.CODE_FENCE_CONTENT, pos, end)
      pos = end
    }
    return CompositeASTNode(E.CODE_FENCE, children) to pos
  }

  /** Consecutive `>` lines; each marker is a GT token, the rest is parsed as a paragraph. */
  private fun quote(start: Int, to: Int): Pair<ASTNode, Int> {
    val children = ArrayList<ASTNode>()
    var pos = start
    while (pos < to) {
      val end = minOf(lineEnd(pos), to)
      val gt = pos + indent(pos, end)
      if (isBlank(pos, end) || gt >= end || text[gt] != '>') break
      if (gt > pos) children += leaf(T.WHITE_SPACE, pos, gt)
      children += leaf(T.GT, gt, gt + 1)
      var i = gt + 1
      if (i < end && text[i] == ' ') {
        children += leaf(T.WHITE_SPACE, i, i + 1)
        i++
      }
      if (i < end) children += CompositeASTNode(E.PARAGRAPH, inlines(i, end))
      pos = end
      val next = minOf(lineEnd(pos + 1), to)
      if (pos < to && pos + 1 < to && !isBlank(pos + 1, next) && text[pos + 1 + indent(pos + 1, next)] == '>') {
        children += leaf(T.EOL, pos, pos + 1)
        pos++
      }
      else break
    }
    return CompositeASTNode(E.BLOCK_QUOTE, children) to pos
  }

  /**
   * Items of one kind of list, each a marker and the paragraph after it. An item starts at its
   * marker (the blanks before it stand before the item), and a marker indented as far as an item's text starts a list
   * nested in that item; the list goes on over markers of its kind indented at least [minIndent]. (The list Enter assist
   * takes a new item's indent from the blanks before its item and tells a nested item by its parent list.)
   */
  private fun list(start: Int, to: Int, minIndent: Int = 0): Pair<ASTNode, Int> {
    val items = ArrayList<ASTNode>()
    val kind = listMarker(start, minOf(lineEnd(start), to))!!.first
    var pos = start
    while (pos < to) {
      val end = minOf(lineEnd(pos), to)
      val marker = listMarker(pos, end) ?: break
      if (marker.first != kind) break
      val children = ArrayList<ASTNode>()
      val markerStart = pos + indent(pos, end)
      if (markerStart > pos) items += leaf(T.WHITE_SPACE, pos, markerStart)
      children += leaf(marker.first, markerStart, marker.second)
      if (marker.second < end) children += CompositeASTNode(E.PARAGRAPH, inlines(marker.second, end))
      pos = end
      val textColumn = marker.second - (text.lastIndexOf('\n', markerStart - 1) + 1)
      while (pos + 1 < to && listMarker(pos + 1, minOf(lineEnd(pos + 1), to)) != null &&
             indent(pos + 1, minOf(lineEnd(pos + 1), to)) >= textColumn) {
        val nestedStart = pos + 1 + indent(pos + 1, minOf(lineEnd(pos + 1), to))
        children += leaf(T.EOL, pos, pos + 1)
        children += leaf(T.WHITE_SPACE, pos + 1, nestedStart)
        val (nested, next) = list(nestedStart, to, textColumn)
        children += nested
        pos = next
      }
      items += CompositeASTNode(E.LIST_ITEM, children)
      if (pos + 1 <= to && pos < to) {
        val nextEnd = minOf(lineEnd(pos + 1), to)
        if (pos + 1 < to && listMarker(pos + 1, nextEnd)?.first == kind && indent(pos + 1, nextEnd) >= minIndent) {
          items += leaf(T.EOL, pos, pos + 1)
          pos++
          continue
        }
      }
      break
    }
    return CompositeASTNode(if (kind == T.LIST_BULLET) E.UNORDERED_LIST else E.ORDERED_LIST, items) to pos
  }

  /** Lines up to a blank line or the start of another block; a line of `=` or `-` under them makes them a setext header. */
  private fun paragraph(start: Int, to: Int): Pair<ASTNode, Int> {
    var end = minOf(lineEnd(start), to)
    while (end < to) {
      val nextStart = end + 1
      val nextEnd = minOf(lineEnd(nextStart), to)
      if (setextUnderline.matches(text.substring(nextStart, nextEnd))) {
        val level1 = text[nextStart + indent(nextStart, nextEnd)] == '='
        val children = listOf(CompositeASTNode(T.SETEXT_CONTENT, inlines(start, end)), leaf(T.EOL, end, nextStart),
                              leaf(if (level1) T.SETEXT_1 else T.SETEXT_2, nextStart, nextEnd))
        return CompositeASTNode(if (level1) E.SETEXT_1 else E.SETEXT_2, children) to nextEnd
      }
      if (nextStart >= to || isBlank(nextStart, nextEnd) || isThematicBreak(nextStart, nextEnd) || atxLevel(nextStart, nextEnd) > 0 || fenceAt(nextStart, nextEnd) != null ||
          listMarker(nextStart, nextEnd) != null || text[nextStart + indent(nextStart, nextEnd)] == '>') break
      end = nextEnd
    }
    return CompositeASTNode(E.PARAGRAPH, inlines(start, end)) to end
  }

  fun inlines(start: Int, end: Int): List<ASTNode> =
    if (parseInlines) Inlines(text, end).parse(start) else listOf(LeafASTNode(T.TEXT, start, end))
}

private class Inlines(val text: String, val limit: Int) {
  private val out = ArrayList<ASTNode>()

  fun parse(start: Int): List<ASTNode> = parse(start, limit)

  private fun parse(start: Int, end: Int): List<ASTNode> {
    val result = ArrayList<ASTNode>()
    var i = start
    var textStart = -1
    fun flush(at: Int) {
      if (textStart >= 0 && at > textStart) result += LeafASTNode(T.TEXT, textStart, at)
      textStart = -1
    }
    while (i < end) {
      val c = text[i]
      val node: Pair<ASTNode, Int>? = when (c) {
        // a run of backticks that no run of its length closes is a BACKTICK token all the same, as the library's lexer gives it
        '`' -> codeSpan(i, end) ?: run(i, end, '`').let { n -> LeafASTNode(T.BACKTICK, i, i + n) to i + n }
        '*', '_' -> emphasis(i, end)
        // a bracket or parenthesis outside a link is a token of its own, as the library's lexer gives it
        '[' -> link(i, end) ?: (LeafASTNode(T.LBRACKET, i, i + 1) to i + 1)
        ']' -> LeafASTNode(T.RBRACKET, i, i + 1) to i + 1
        '(' -> LeafASTNode(T.LPAREN, i, i + 1) to i + 1
        ')' -> LeafASTNode(T.RPAREN, i, i + 1) to i + 1
        ' ', '\t' -> {
          var j = i
          while (j < end && (text[j] == ' ' || text[j] == '\t')) j++
          // two spaces or more before a line break within the paragraph make a hard line break
          LeafASTNode(if (j < end && text[j] == '\n' && text.startsWith("  ", j - 2)) T.HARD_LINE_BREAK else T.WHITE_SPACE, i, j) to j
        }
        '\\' -> if (i + 1 < end && text[i + 1] == '\n') LeafASTNode(T.HARD_LINE_BREAK, i, i + 1) to i + 1 else null
        '\n' -> LeafASTNode(T.EOL, i, i + 1) to i + 1
        else -> null
      }
      if (node == null) {
        if (textStart < 0) textStart = i
        // a backslash before ASCII punctuation escapes it: both are text, and the character starts no markup
        i += if (escapes(i, end)) 2 else 1
      }
      else {
        flush(i)
        result += node.first
        i = node.second
      }
    }
    flush(end)
    return result
  }

  private fun escapes(i: Int, end: Int): Boolean =
    text[i] == '\\' && i + 1 < end && text[i + 1].let { it in '!'..'/' || it in ':'..'@' || it in '['..'`' || it in '{'..'~' }

  private fun run(i: Int, end: Int, c: Char): Int {
    var j = i
    while (j < end && text[j] == c) j++
    return j - i
  }

  private fun codeSpan(i: Int, end: Int): Pair<ASTNode, Int>? {
    val n = run(i, end, '`')
    var j = i + n
    while (j < end) {
      if (text[j] == '`') {
        val m = run(j, end, '`')
        if (m == n) {
          val children = ArrayList<ASTNode>()
          children += LeafASTNode(T.BACKTICK, i, i + n)
          if (j > i + n) children += LeafASTNode(T.TEXT, i + n, j)
          children += LeafASTNode(T.BACKTICK, j, j + n)
          return CompositeASTNode(E.CODE_SPAN, children) to j + n
        }
        j += m
      }
      else j++
    }
    return null
  }

  private fun emphasis(i: Int, end: Int): Pair<ASTNode, Int>? {
    val c = text[i]
    val n = minOf(run(i, end, c), 2)
    if (i + n >= end || text[i + n].isWhitespace()) return null
    val closer = c.toString().repeat(n)
    var j = i + n + if (escapes(i + n, end)) 2 else 1
    while (j <= end - n) {
      if (text.startsWith(closer, j) && !text[j - 1].isWhitespace() && (j + n >= end || text[j + n] != c || n == 2)) {
        val children = ArrayList<ASTNode>()
        for (k in 0 until n) children += LeafASTNode(T.EMPH, i + k, i + k + 1)
        children += parse(i + n, j)
        for (k in 0 until n) children += LeafASTNode(T.EMPH, j + k, j + k + 1)
        return CompositeASTNode(if (n == 2) E.STRONG else E.EMPH, children) to j + n
      }
      if (text[j] == '`') codeSpan(j, end)?.let { j = it.second; continue }
      j += if (escapes(j, end)) 2 else 1
    }
    return null
  }

  private fun link(i: Int, end: Int): Pair<ASTNode, Int>? {
    var depth = 0
    var j = i
    while (j < end) {
      when (text[j]) {
        '[' -> depth++
        ']' -> {
          depth--
          if (depth == 0) break
        }
      }
      j += if (escapes(j, end)) 2 else 1
    }
    if (j >= end || j + 1 >= end || text[j + 1] != '(') return null
    val close = text.indexOf(')', j + 2).takeIf { it in 0 until end } ?: return null
    val children = ArrayList<ASTNode>()
    val linkText = ArrayList<ASTNode>()
    linkText += LeafASTNode(T.LBRACKET, i, i + 1)
    linkText += parse(i + 1, j)
    linkText += LeafASTNode(T.RBRACKET, j, j + 1)
    children += CompositeASTNode(E.LINK_TEXT, linkText)
    children += LeafASTNode(T.LPAREN, j + 1, j + 2)
    var k = j + 2
    val destStart = k
    while (k < close && !text[k].isWhitespace()) k++
    if (k > destStart) children += CompositeASTNode(E.LINK_DESTINATION, listOf(LeafASTNode(T.TEXT, destStart, k)))
    val wsStart = k
    while (k < close && text[k].isWhitespace()) k++
    if (k > wsStart) children += LeafASTNode(T.WHITE_SPACE, wsStart, k)
    if (k < close) children += CompositeASTNode(E.LINK_TITLE, listOf(LeafASTNode(T.TEXT, k, close)))
    children += LeafASTNode(T.RPAREN, close, close + 1)
    return CompositeASTNode(E.INLINE_LINK, children) to close + 1
  }
}
