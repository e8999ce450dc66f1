/*
 * Extension helpers on MutableDocument that map offsets to lines and columns and insert text
 * padded with spaces. editWithAutoIndentAt asks the language indenter for indent text at an offset
 * and inserts it.
 */
package fleet.mercury.frontend.util

import andel.editor.MutableDocument
import andel.operation.Operation
import andel.text.line
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.indenter

fun MutableDocument.getLineNumber(offset: Long): Long = text.view().lineAt(offset.toInt()).line
private const val INDENT_SPACE: Char = ' '
/**
 * Gives the column within the line: for a line starting at 40, offset 47 returns 7.
 */
fun MutableDocument.getLineRelativeOffset(offset: Long): Int {
  val openLineNumber = getLineNumber(offset)
  val textView = text.view()
  val openLineOffset = textView.lineStartOffset(openLineNumber.line)
  val lineOffset = offset.toInt() - openLineOffset
  return lineOffset.toInt()
}

fun MutableDocument.insertIndent(offset: Long, indent: Int) {
  insertIndented("", offset, indent)
}

fun MutableDocument.insertIndented(text: String, offset: Long, indent: Int) {
  // The array is filled with spaces and the text is copied to its front, so the padding follows
  // the text: "ab" with indent 3 becomes "ab   ".
  val inserted = CharArray(indent + text.length) {
    INDENT_SPACE
  }
  text.indices.forEach { i ->
    inserted[i] = text[i]
  }
  edit(Operation.insertAt(offset, String(inserted), this.text.charCount));
}

fun MutableDocument.editWithAutoIndentAt(
  offset: Long,
  root: SyntaxNode,
  mode: IndentingMode = IndentingMode.ADJUST_ON_ENTER
) {
  val indent = indenter?.indent(
    offset,
    root,
    text,
    fileAddress,
    typingSettings,
    mode
  )?.indent
  // Nothing is inserted when there is no indenter or it returns no indent.
  if (indent != null) {
    edit(Operation.insertAt(offset, indent, text.charCount))
  }
}
