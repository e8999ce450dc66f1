/*
 * Adjusts indentation around a snippet. Before insertion, newlines in a multi-line snippet's text
 * get the whitespace that precedes the caret on its line. After insertion, each line of every
 * visible snippet except its first is re-indented by the language indenter. That step plans all
 * lines against the unchanged document and then edits them from the bottom up. Snippet and
 * placeholder extents are read from the component's intervals and filtered by snippet id.
 */
package fleet.frontend.code.snippets

import andel.dropLeadingWhitespace
import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.text.TextRange
import andel.text.getLine
import andel.text.textLine
import andel.text.textLines

import com.jetbrains.rhizomedb.exists

import fleet.ast.getActualAstAtOffset
import fleet.ast.getSyntaxDocumentComponents
import fleet.common.document.EditorEntity
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.desiredIndent
import fleet.frontend.lang.indent.getIndenter
import fleet.util.UID

private val INDENTATION_SYMBOLS = charArrayOf(' ', '\t')

/**
 * True once any Text marker contains a newline; the callback returns false after the first hit.
 */
private fun TextmateSnippet.isMultiline(): Boolean {
  var foundNewLine = false
  walk { marker ->
    if (marker is Text && marker.value.contains("\n")) {
      foundNewLine = true
    }
    foundNewLine.not()
  }
  return foundNewLine
}

fun TextmateSnippet.indentOtherLinesBasedOnFirst(editor: EditorEntity, caret: Caret) {
  val preformatNeeded = isMultiline()
  if (preformatNeeded && editor.exists()) {
    val currentLine = editor.document.text.view().textLines().atCharOffset(caret.offset)
    val lineStartText = editor.document.text.view().string(currentLine.fromChar.toInt(), caret.offset.toInt())
    // Only the spaces and tabs before the caret count; for example, "  foo(" with the caret at its
    // end gives two spaces.
    val indentationPrefix = lineStartText.takeWhile { INDENTATION_SYMBOLS.contains(it) }
    val replacement = "\n$indentationPrefix"
    walk { marker ->
      if (marker is Text) marker.value = marker.value.replace("\n", replacement)
      // Returning true keeps the walk going, so every Text marker is rewritten.
      true
    }
  }
}

fun MutableEditor.reindentSnippetLines(snippet: SnippetComponentEntity, editorConfig: EditorConfigs){
   val indenter = document.getIndenter() ?: return
   // Without an indenter or syntax components no indent can be computed, so the lines stay as they
   // are.
   if (document.getSyntaxDocumentComponents().isEmpty()) return

  snippet.snippetIds
    .mapNotNull { id -> snippet.visibleBorders(id)?.let { border -> id to border } }
    .flatMap { (snippetId, border) ->
      val firstLine = document.text.view().textLines(true).offsetToLineNumber(border.start)
      val lastLine = document.text.view().textLines(true).offsetToLineNumber(border.end)
      // Entries are sorted by descending start, and associateBy keeps the last one per line, which
      // is the placeholder with the smallest start on that line.
      val leftMostPlaceholderByLine = snippet.placeholdersIndexToBorders(snippetId).map { it.second }.sortedByDescending { it.start }.associateBy { offset -> document.text.view().textLines(true).offsetToLineNumber(offset.start) }

      (firstLine + 1 .. lastLine).map { lineNumber ->
        val line = document.text.view().textLine(lineNumber.getLine())
        // Only lines after the snippet's first line are processed.
        val realTextFragment = line.dropLeadingWhitespace()

        val leftMostPlaceholderStart = leftMostPlaceholderByLine[lineNumber]?.start

        val candidates = listOfNotNull(
          realTextFragment.fromChar,
          line.toCharExcludingSeparator,
          leftMostPlaceholderStart)

        // Takes the smallest of the first non-blank char, the line end and the placeholder start;
        // a line at 10 reading "    foo" with no placeholder gives 14.
        val leftMostReasonableOffset = candidates.minOrNull()!!
        val ast = getActualAstAtOffset(leftMostReasonableOffset)!!
        val desiredIndent = desiredIndent(leftMostReasonableOffset, document = document, ast = ast, editorConfig = editorConfig, indenter = indenter, mode = IndentingMode.ADJUST_EXISTING_LINE)
        LineIndentation(desiredIndent, lineNumber, leftMostReasonableOffset)
      }
    }
    .sortedByDescending { it.lineNumber } //Lines are sorted here because if we format bottom up we never need to recalculate coords or TextRange
    .forEach { (desiredIndent, lineNumber, leftMostReasonableOffset) ->
      val line = document.text.view().textLine(lineNumber.getLine())
      // A blank line starts where it ends, so the edit covers the one character before it and
      // rewrites it as a newline plus the indent.
      if(line.fromChar == line.toCharExcludingSeparator) document.replaceRange(TextRange(line.fromChar - 1, line.fromChar), "\n$desiredIndent")
      else document.replaceRange(TextRange(line.fromChar, leftMostReasonableOffset), desiredIndent)
    }
}

/**
 * Gives the first border interval with this snippet id, or null if there are no intervals or none
 * match.
 */
internal fun SnippetComponentEntity.visibleBorders(snippetUID: UID): TextRange? =
  this.intervals?.query(0, Long.MAX_VALUE)?.firstOrNull {
    val data = it.data
    data is SnippetBorder && data.snippetId == snippetUID
  }
    ?.let { TextRange(it.from, it.to) }

/**
 * Returns the index and range of each placeholder of this snippet, or an empty list if the
 * component has no intervals.
 */
internal fun SnippetComponentEntity.placeholdersIndexToBorders(snippetId: UID): List<Pair<Int, TextRange>> =
  intervals
    ?.query(0, Long.MAX_VALUE)
    ?.mapNotNull {
      val data = it.data as? PlaceholderData
      if (data != null && data.snippetId == snippetId) {
        data.placeholderIndex to TextRange(it.from, it.to)
      }
      else null
    }
    ?.toList()
    ?: emptyList()
