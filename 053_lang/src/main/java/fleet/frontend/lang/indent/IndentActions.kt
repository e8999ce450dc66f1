package fleet.frontend.lang.indent

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.insertAfterCarets
import andel.editor.moveCarets
import andel.leadingWhitespace
import andel.text.textLine
import andel.text.textLineAtOffset
import fleet.ast.getActualAstAtOffset
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.syntaxAtOffset
import fleet.kernel.change

/**
 * Gives each empty line that holds a caret the indent its language wants there, the caret staying before it (End then
 * goes after it); a caret on a line of blanks alone goes to its start, so that End goes after the blanks.
 */
fun MutableEditor.insertDesiredIndentAtCarets() {
  val text = document.text
  moveCarets(carets.mapNotNull { caret ->
    val line = text.view().textLineAtOffset(caret.offset.toInt())
    if (line.lengthL == 0L || line.leadingWhitespace().length.toLong() != line.lengthL) null else caret.move(CaretPosition(line.fromChar))
  })
  val indenter = document.getIndenter() ?: return
  val path = document.fileAddress
  val editorConfig = document.editorConfig
  val indents = carets.mapNotNull { caret ->
    val line = text.view().textLineAtOffset(caret.offset.toInt())
    if (line.lengthL != 0L) return@mapNotNull null
    val ast = getActualAstAtOffset(caret.offset) ?: return@mapNotNull null
    val indent = desiredIndent(line.fromChar, text, ast, path, editorConfig, indenter, IndentingMode.ADJUST_EXISTING_LINE)
    if (indent.isEmpty()) null else caret.caretId to indent
  }.toMap()
  if (indents.isNotEmpty()) insertAfterCarets(indents)
}

/** Sets the indent of every line holding a caret to the one its language wants, wherever the caret stands on it. */
suspend fun EditorEntity.emacsTab() {
  val entity = this
  change {
    edit(this) {
      val indenter = document.getIndenter() ?: PreserveLineOffsetIndenter
      val text = document.text
      val path = document.fileAddress
      val settings = TypingSettings(document.editorConfig)
      val lines = carets.map { text.view().textLineAtOffset(it.offset.toInt()).lineNumber }.toSortedSet()
      val indents = lines.mapNotNull { lineNumber ->
        val line = text.textLine(lineNumber)
        val ast = syntaxAtOffset(entity.document, line.fromChar)?.astAdjusted ?: return@mapNotNull null
        val indent = indenter.indent(line.fromChar, ast.root(), text, path, settings, IndentingMode.ADJUST_EXISTING_LINE)
          ?: return@mapNotNull null
        lineNumber to indent.indent
      }
      replaceIndents(indents)
    }
  }
}

/**
 * Takes one level of indent (a tab, or up to indent-size spaces) off every line holding a caret or its selection; a line
 * the selection ends at the start of is not taken.
 */
suspend fun removeIndent(editor: EditorEntity) {
  change {
    editor.edit(this) {
      val text = document.text
      val size = document.editorConfig.indentSize(document.fileAddress).coerceAtLeast(1)
      val lines = sortedSetOf<Long>()
      for (caret in carets) {
        val first = text.view().textLineAtOffset(caret.position.selectionStart.toInt()).lineNumber
        val last = text.view().textLineAtOffset(maxOf(caret.position.selectionStart, caret.position.selectionEnd - 1).toInt()).lineNumber
        for (n in first..last) lines += n
      }
      val indents = lines.mapNotNull { lineNumber ->
        val actual = text.textLine(lineNumber).leadingWhitespace()
        val cut = if (actual.startsWith("\t")) 1 else actual.takeWhile { it == ' ' }.length.coerceAtMost(size)
        if (cut == 0) null else lineNumber to actual.substring(cut)
      }
      replaceIndents(indents)
    }
  }
}

/**
 * Replaces the leading whitespace of each given line by its new indent, from the last line up so that earlier offsets hold;
 * only the part after what the two share at their start is replaced, so that a caret or selection end in that part stays.
 */
internal fun MutableEditor.replaceIndents(indents: List<Pair<Long, String>>) {
  for ((lineNumber, indent) in indents.sortedByDescending { it.first }) {
    val text = document.text
    val line = text.textLine(lineNumber)
    val actual = line.leadingWhitespace()
    if (actual == indent) continue
    val kept = actual.commonPrefixWith(indent).length
    document.edit(text.view().replaceOperation(line.fromChar + kept, line.fromChar + actual.length, indent.substring(kept)))
  }
}
