package fleet.frontend.lang.commenter

import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.text.TextRange
import andel.text.charSequence

/**
 * Toggles line comments: the lines touched by each caret are commented with the language's line
 * comment prefix (in a language with none, such as XML or CSS, each line is put between its block
 * comment's prefix and suffix), or uncommented when every non-blank one of them is commented already.
 */
object CommentByLineCommentHandler {
  /** A change of the text: [length] chars at [offset] replaced by [replacement]. */
  data class Edit(val offset: Long, val length: Int, val replacement: String)

  /**
   * The edits that toggle the comments of the lines of [text] touched by [from]..[to] (a selection
   * ending at the start of a line leaves that line out), in text order. With [indented], comments go
   * at the smallest indent of the lines, else at their starts; a non-empty [suffix] ends each commented line.
   */
  fun toggleLineComments(text: CharSequence, from: Long, to: Long, prefix: String, indented: Boolean = false, suffix: String = ""): List<Edit> {
    val lines = lineStarts(text, from, to).map { start ->
      var end = start
      while (end < text.length && text[end] != '\n') end++
      start until end
    }
    val nonBlank = lines.filter { range -> text.subSequence(range.first, range.last + 1).isNotBlank() }
    val target = nonBlank.ifEmpty { lines }
    val trimmedPrefix = prefix.trimEnd().ifEmpty { prefix }
    fun indentOf(line: IntRange): Int {
      var i = line.first
      while (i <= line.last && (text[i] == ' ' || text[i] == '\t')) i++
      return i - line.first
    }
    val uncomment = nonBlank.isNotEmpty() && nonBlank.all { line ->
      text.subSequence(line.first + indentOf(line), line.last + 1).let { it.startsWith(trimmedPrefix) && it.trimEnd().endsWith(suffix) }
    }
    if (uncomment) {
      return nonBlank.flatMap { line ->
        val at = line.first + indentOf(line)
        val rest = text.subSequence(at, line.last + 1)
        listOf(Edit(at.toLong(), if (rest.startsWith(prefix)) prefix.length else trimmedPrefix.length, "")) +
          listOfNotNull(if (suffix.isEmpty()) null else Edit((at + rest.trimEnd().length - suffix.length).toLong(), suffix.length, ""))
      }
    }
    val column = if (indented) target.minOf { indentOf(it) } else 0
    return target.flatMap { line ->
      listOf(Edit((line.first + minOf(column, line.last + 1 - line.first)).toLong(), 0, prefix)) +
        listOfNotNull(if (suffix.isEmpty()) null else Edit((line.last + 1).toLong(), 0, suffix))
    }
  }

  private fun lineStarts(text: CharSequence, from: Long, to: Long): List<Int> {
    val start = from.toInt().coerceIn(0, text.length)
    var end = to.toInt().coerceIn(start, text.length)
    // a selection that ends at the start of a line does not take that line
    if (end > start && text[end - 1] == '\n') end--
    var lineStart = start
    while (lineStart > 0 && text[lineStart - 1] != '\n') lineStart--
    val result = mutableListOf(lineStart)
    for (i in lineStart until end) if (text[i] == '\n') result.add(i + 1)
    return result
  }

  /** Toggles the line comments at every caret of [editor] with the prefix of [commenter]; false when it has none. */
  fun commentLines(editor: MutableEditor, commenter: Commenter<*>): Boolean {
    val prefix = commenter.lineCommentPrefix ?: commenter.blockCommentPrefix ?: return false
    val suffix = if (commenter.lineCommentPrefix != null) "" else commenter.blockCommentSuffix ?: return false
    val indented = (commenter as? IndentedCommenter<*>)?.forceIndentedLineComment() == true
    var lastLineStart = Long.MAX_VALUE
    // from the last caret back, so the edits of one caret do not move the text of the next
    for (caret in editor.multiCaret.carets.sortedByDescending { it.selection.start }) {
      val text = charSequence(editor.document.text.view())
      val edits = toggleLineComments(text, caret.selection.start, caret.selection.end, prefix, indented, suffix)
        .filter { it.offset < lastLineStart }
      for (edit in edits.asReversed()) {
        editor.replaceRange(TextRange(edit.offset, edit.offset + edit.length), edit.replacement)
      }
      lastLineStart = edits.minOfOrNull { it.offset } ?: lastLineStart
    }
    return true
  }
}
