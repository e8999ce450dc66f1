/*
 * Computes C# indentation for a span of lines and writes it back into the editor's document. A
 * single lazily built indenter is shared by all three functions; each passes it the line range,
 * syntax tree root, document text, file address and typing settings, keeping only the Indent
 * values. The offset-based functions convert offsets to line numbers, then apply the resulting
 * indents starting at the first line.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import andel.editor.MutableDocument
import andel.editor.TransientEditor
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.editor.editorconfig.getTypingSettings
import fleet.frontend.lang.Indent
import fleet.plugins.dotnet.frontend.features.formatter.FleetCSharpIndenter
import fleet.plugins.dotnet.frontend.features.formatter.csIndentingNaiveRulesSet
import fleet.plugins.dotnet.frontend.features.psi.getNoMoreThanLastOffset
import fleet.plugins.dotnet.frontend.features.psi.lineNumber

/**
 * Built on first access and then reused by every caller.
 */
val csIndenter by lazy {
  FleetCSharpIndenter(csIndentingNaiveRulesSet)
}

suspend fun TransientEditor.getIndentBetweenLines(fromLine: Long, toLine: Long): List<Indent> {
  // Throws if no AST is available.
  val actualAST = getActualAST()!!
  val root = actualAST.root()
  val document = document
  return csIndenter.indentRange(
    lineNumbers = fromLine..toLine,
    root = root,
    text = document.text,
    path = getFileAddress(document as MutableDocument),
    settings = getTypingSettings(document as MutableDocument)
  ).map { (_, indent) -> indent }
}

suspend fun TransientEditor.indentNowBetweenOffsets(fromOffset: Long, toOffset: Long): List<Indent> {
  val root = getActualAST()!!.root()
  // Unlike the overload taking root, toOffset first passes through getNoMoreThanLastOffset before
  // its line is looked up.
  val actualToOffset = root.getNoMoreThanLastOffset(toOffset)
  val fromLine = document.text.lineNumber(fromOffset)
  val toLine = document.text.lineNumber(actualToOffset)

  val indentations = getIndentBetweenLines(fromLine, toLine)

  // Indents are applied from fromLine onward, one per line of the range.
  document.applyIndentations(fromLine, indentations)

  return indentations
}

/**
 * Non-suspending variant using a caller-supplied root; toOffset is used unadjusted.
 */
fun TransientEditor.indentNowBetweenOffsets(root: SyntaxNode, fromOffset: Long, toOffset: Long): List<Indent> {
  val fromLine = document.text.lineNumber(fromOffset)
  val toLine = document.text.lineNumber(toOffset)

  val range = fromLine..toLine

  val indentations = csIndenter.indentRange(
    lineNumbers = range,
    root = root,
    text = document.text,
    path = getFileAddress(document as MutableDocument),
    settings = getTypingSettings(document as MutableDocument)
  ).map { (_, indent) -> indent }

  document.applyIndentations(fromLine, indentations)
  return indentations
}
