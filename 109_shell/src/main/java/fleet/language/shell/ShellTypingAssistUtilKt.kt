/*
 * Shell typing-assist helpers that use the editor's typing settings and the syntax tree to insert
 * text, trim whitespace and fix indentation around the caret. The insertion helpers first delete
 * trailing whitespace before the target offset, keeping any indent the indenter would give a fresh
 * line, and then insert at the offset shifted left by the deleted length. The indent helpers read
 * a line's leading whitespace with getIndentInLine and compare it with the indenter's
 * ADJUST_ON_ENTER result. Each edit changes the document, so any offset computed before an edit
 * refers to the text as it was then.
 */
package fleet.language.shell

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.insertBeforeCaret
import andel.editor.moveCarets
import andel.operation.Operation
import andel.text.TextLine
import andel.text.textLineAtOffset

import fleet.ast.AST
import fleet.ast.getActualAST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.IndentStyle
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.editor.editorconfig.getTypingSettings
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.getIndenter
import fleet.language.shell.util.isWhiteSpace
import fleet.language.shell.util.nextSiblingSkipWhitespaces
import fleet.language.shell.util.prevSiblingSkipWhitespaces
import kotlin.math.abs

/**
 * Uses one tab when the indent style is Tab, otherwise indentSize spaces, so a size of 4 gives
 * four spaces.
 */
fun TransientEditor.getSingleIndent(): String {
  return if (document.getTypingSettings().indentStyle(document.getFileAddress()) == IndentStyle.Tab) {
    "\t"
  }
  else {
    val indentSize = document.getTypingSettings().indentSize(document.getFileAddress())
    " ".repeat(indentSize)
  }
}

internal fun TransientEditor.insertTextBeforeOffset(ast: AST<*>, text: String, offset: Long) {
  val trailingWhitespaces = removeTrailingWhiteSpaces(ast, offset)
  // The insertion point moves left by the number of deleted characters, so the text follows the
  // last kept character; offset 20 with 3 trailing spaces removed inserts at 17.
  document.edit(Operation.insertAt(offset - trailingWhitespaces, text, document.text.charCount))
}

internal fun TransientEditor.removeTrailingWhiteSpaces(ast: AST<*>, offset: Long): Int {
  // The leaf before the offset is inspected; with no leaf nothing is deleted and 0 is returned.
  val leafAtOffset = ast.root().leafByOffset(offset - 1) ?: return 0
  val lastNonSpaceElement = if (leafAtOffset.isWhiteSpace()) leafAtOffset.prevSiblingSkipWhitespaces() else leafAtOffset
  // Whitespace is removed only when a preceding non-whitespace element exists and ends at or
  // before the offset; otherwise the offset lies inside a token and 0 is returned.
  return if (lastNonSpaceElement != null && lastNonSpaceElement.endOffset <= offset) {
    val line = document.text.view().textLineAtOffset((offset - 1).toInt())
    // the whitespace may contain automatic indentation before the offset, which is kept
    var trailingWhiteSpacesStart = lastNonSpaceElement.endOffset
    // When that element ends exactly at the start of the line holding offset - 1, the indenter's
    // indent is skipped and kept; an element ending at 10 with indent "  " makes deletion start at
    // 12.
    if (lastNonSpaceElement.endOffset == line.range.start) {
      val indenter = document.getIndenter()
      if (indenter != null) {
        val indent = indenter.indent(offset = offset - 1,
                                     editorState = ast.root(),
                                     document = document.text,
                                     fileAddress = document.getFileAddress(),
                                     settings = document.getTypingSettings(),
                                     mode = IndentingMode.ADJUST_ON_ENTER)
        indent?.indent?.let {
          trailingWhiteSpacesStart += it.length
        }
      }
    }
    val trailingWhiteSpaces = document.text.view().string(trailingWhiteSpacesStart.toInt(), offset.toInt())
    if (trailingWhiteSpaces.isNotEmpty()) {
      // Deletion starts at trailingWhiteSpacesStart, after any kept indent; the deleted string's
      // length equals the kept-indent-adjusted span, so the count returned matches what the caller
      // subtracts.
      document.edit(Operation.deleteAt(trailingWhiteSpacesStart, trailingWhiteSpaces, document.text.charCount))
      trailingWhiteSpaces.length
    }
    else 0
  }
  else 0
}

/**
 * Inserts a newline, the caret line's current indent and the text at the caret offset, so the new
 * line lines up with the caret's line.
 */
internal fun TransientEditor.insertTextOnNextLineAfterCaret(ast: AST<*>, text: String) {
  val line = document.text.view().textLineAtOffset(currentCaret.offset.toInt())
  val existingIndent = getIndentInLine(ast, line)
  val insert = "\n${existingIndent}$text"
  document.edit(Operation.insertAt(currentCaret.offset, insert, document.text.charCount))
}

fun SyntaxNode.isNodeType(vararg types: IElementType): Boolean {
  // True when the node's type equals any given type; with no types given it is false.
  return types.any { type == it }
}

/**
 * False when the leaf has no non-whitespace sibling before it; otherwise true if the leaf's text
 * or that sibling's text ends with ';'.
 */
internal fun isPreviousExpressionClosed(leaf: SyntaxNode): Boolean {
  val previousToken = leaf.prevSiblingSkipWhitespaces() ?: return false
  // foo\n <caret>\nbar()
  // foo
  // <caret>bar()
  return (leaf.text.last() == ';'
          || previousToken.text.last() == ';')
}

/**
 * Range counts whole lines, so a range of 1 accepts only an offset on the parent's first line.
 */
internal fun TransientEditor.isInRangeForTypingAssist(offset: Long, parent: SyntaxNode, range: Long): Boolean =
  lineDistance(offset, parent.startOffset) < range

internal fun TransientEditor.isOnSameLine(node1: SyntaxNode, node2: SyntaxNode): Boolean =
  document.text.view().textLineAtOffset(node1.startOffset.toInt()).lineNumber ==
  document.text.view().textLineAtOffset(node2.startOffset.toInt()).lineNumber

/**
 * Leaves the line unchanged when there is no indenter or it proposes no indent.
 */
internal suspend fun TransientEditor.ensureCorrectIndent(ast: AST<*>, adjustCaret: Boolean = false) {
  val offset = currentCaret.offset
  val line = document.text.view().textLineAtOffset(offset.toInt())
  val existingIndent = getIndentInLine(ast, line)
  val indenter = document.getIndenter() ?: return
  val indent = indenter.indent(offset = offset,
                               editorState = ast.root(),
                               document = document.text,
                               fileAddress = document.getFileAddress(),
                               settings = document.getTypingSettings(),
                               mode = IndentingMode.ADJUST_ON_ENTER)
  val expectedIndent = indent?.indent ?: return
  // Only the lengths are compared, so an existing indent of the same length is left as it is.
  if (existingIndent.length - expectedIndent.length != 0) {
    // indentation mismatch. Fix it
    document.edit(Operation.replaceAt(line.range.start, existingIndent, expectedIndent, document.text.charCount))
    // The caret moves by the length change only if it was on the corrected line; existing 2,
    // expected 4 and caret 15 give caret 17.
    if (adjustCaret && line.range.start <= currentCaret.offset && currentCaret.offset <= line.range.end) {
      // Indent was corrected and caret was in the range that was updated. Adjust it as well
      val delta = expectedIndent.length - existingIndent.length
      moveCarets(listOf(currentCaret.move(CaretPosition(currentCaret.offset + delta))))
    }
  }
}

/**
 * Returns the text from the line start up to the first non-whitespace leaf, clipped at the line
 * end; it is empty when the line starts with a non-whitespace leaf or when no leaf or only
 * whitespace follows.
 */
fun TransientEditor.getIndentInLine(ast: AST<*>, line: TextLine): String {
  val lineStart = line.range.start
  val firstElementInLine = ast.root().leafByOffset(lineStart) ?: return ""
  // An empty line resolves to a whitespace leaf, which may span into following lines; the next
  // non-whitespace sibling may then lie on a later line, so the indent stops at the line end.
  val firstNonWhiteSpaceElement = if (firstElementInLine.isWhiteSpace()) firstElementInLine.nextSiblingSkipWhitespaces()
  else firstElementInLine
  if (firstNonWhiteSpaceElement == null) {
    // There's only whitespace on the line
    return ""
  }
  return document.text.view().string(lineStart.toInt(), minOf(firstNonWhiteSpaceElement.startOffset, line.range.end).toInt())
}

/**
 * Counts how far a step back goes: 1 by default, or 1 plus the distance from the caret back to the
 * end of the preceding non-whitespace sibling when the caret sits in whitespace; caret 15 with a
 * token ending at 12 gives 4.
 */
internal fun TransientEditor.calculateStepBackIndex(ast: AST<*>): Long {
  var result = 1L
  val leaf = ast.root().leafByOffset(currentCaret.offset - 1)
  if (leaf == null || leaf.isWhiteSpace()) {
    val whitespaceStart = leaf?.prevSiblingSkipWhitespaces()?.endOffset
    if (whitespaceStart != null) {
      result += currentCaret.offset - whitespaceStart
      // Any non-positive result falls back to 1.
      if (result > 0)
        return result
      return 1L
    }
  }
  return result
}

/**
 * Absolute difference of the two line numbers, so the argument order does not matter.
 */
fun TransientEditor.lineDistance(offset1: Long, offset2: Long): Long {
  return abs(
    document.text.view().textLineAtOffset(offset1.toInt()).lineNumber -
    document.text.view().textLineAtOffset(offset2.toInt()).lineNumber)
    .toLong()
}

internal suspend fun TransientEditor.insertIndentedNewLine() {
  insertBeforeCaret("\n")
  // AST might have been updated, so fetch the actual one
  val newAst = getActualAST() as AST<*>
  // The newline stays even if no indenter or no indent is found; the indent is computed at the
  // caret's new offset on the fresh line.
  val indenter = document.getIndenter() ?: return
  val indent = indenter.indent(offset = currentCaret.offset,
                               editorState = newAst.root(),
                               document = document.text,
                               fileAddress = document.getFileAddress(),
                               settings = document.getTypingSettings(),
                               mode = IndentingMode.ADJUST_ON_ENTER)?.indent ?: return
  insertBeforeCaret(indent)
}
