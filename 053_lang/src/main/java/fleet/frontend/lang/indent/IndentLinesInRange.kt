package fleet.frontend.lang.indent

import andel.editor.TransientEditor
import andel.leadingWhitespace
import andel.text.textLine
import andel.text.textLineAtOffset
import fleet.ast.getActualAST
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.lang.IndentingMode

/**
 * Gives every non-blank line from the one holding [start] to the one holding [end] the indent its
 * language wants there (a line the indenter gives none, as the C formatter does for a line already
 * indented as it wants, keeps its own); does nothing without a syntax tree or an indenter.
 */
suspend fun TransientEditor.indentLinesInRange(start: Long, end: Long) {
  val ast = getActualAST() ?: return
  val indenter = document.getIndenter() ?: return
  val firstLine = document.text.textLineAtOffset(start).lineNumber
  val lastLine = document.text.textLineAtOffset(end).lineNumber
  // Lines are handled one by one from the top, each against the text as already reindented above it.
  for (lineNumber in firstLine..lastLine) {
    val line = document.text.textLine(lineNumber)
    val actual = line.leadingWhitespace()
    if (actual.length.toLong() == line.toChar - line.fromChar) continue
    val wanted = indenter.indent(line.fromChar, ast.root(), document.text, document.fileAddress, TypingSettings(document.editorConfig),
                                 IndentingMode.ADJUST_EXISTING_LINE)?.indent ?: continue
    if (wanted == actual) continue
    document.edit(document.text.view().replaceOperation(line.fromChar, line.fromChar + actual.length, wanted))
  }
}
