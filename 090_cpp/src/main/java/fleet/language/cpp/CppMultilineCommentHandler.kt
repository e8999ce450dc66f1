package fleet.language.cpp

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.indentOfLine
import andel.operation.Operation
import andel.operation.plus
import andel.text.textLineAtOffset
import andel.text.textLines
import com.cpp.lexer.CppTokenTypes
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.length
import fleet.frontend.lang.enterHandler.EnterHandlerAdapter

class CppMultilineCommentHandler : EnterHandlerAdapter() {
  /**
   * Returns false when no leaf exists at or before the caret, or when the leaf is not a block or
   * doxygen comment. The !! throws if no AST is available.
   */
  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val root = getActualAST()!!.root()
    val currentCaretOffset = currentCaret.offset
    val leaf = root.leafByOffset(currentCaretOffset) ?: root.leafByOffset(currentCaretOffset - 1) ?: return false
    if (leaf.type != CppTokenTypes.BLOCK_COMMENT && leaf.type != CppTokenTypes.DOXYGEN_BLOCK_COMMENT) return false
    val startLine = document.text.view().textLineAtOffset(leaf.startOffset.toInt())
    val currentCaretLine = document.text.view().textLineAtOffset(currentCaretOffset.toInt())
    val commentText = leaf.text
    val consequentLines = document.text.view().textLines().subList(startLine.lineNumber.toInt() + 1, currentCaretLine.lineNumber.toInt() + 1)
    val allLinesStartWithAsterisk = consequentLines.all { it.asCharSequence().trimStart().startsWith('*') }
    val needToCompleteCommentBlock = if (consequentLines.isEmpty()) {
      if (!commentText.subSequence(0, (currentCaretOffset - leaf.startOffset).toInt()).startsWith("/*")) return false
      !commentText.endsWith("*/") ||
      commentText.length > 1000 ||
      commentText.subSequence((currentCaretOffset - leaf.startOffset).toInt(), leaf.length.toInt()).dropLast(2).contains("/*")
    } else false
    val needToAddAsteriskToCurrentLine = ((consequentLines.isNotEmpty()) && allLinesStartWithAsterisk)
                                         || leaf.type == CppTokenTypes.DOXYGEN_BLOCK_COMMENT
                                         || (consequentLines.isEmpty() && (commentText.startsWith("/**") || commentText.startsWith("/*!")))
    val totalLength = document.text.charCount
    var operation = if (needToAddAsteriskToCurrentLine)
      Operation.insertAt(currentCaretOffset, "* ", totalLength) else Operation.empty()
    if (needToCompleteCommentBlock) {
      val indentOfSemicolon = " ".repeat(currentCaretLine.indentOfLine().toInt() + 1)
      operation = operation.plus(Operation.insertAt(currentCaretLine.toChar, "\n$indentOfSemicolon*/", totalLength))
    }
    // Returns true after the edit, even when the operation is empty.
    document.edit(operation)
    return true
  }

  override suspend fun TransientEditor.doPostprocess() {
    val textLines = document.text.view().textLines()
    val currentCaretLine = textLines.atCharOffset(currentCaret.offset)
    val prevLine = currentCaretLine.prev() ?: return
    val prevLineText = prevLine.asCharSequence() ?: return
    val prevLineIndent = prevLineText.indentOfLine()
    val prevLineIsSecondLineOfJavadoc = prevLineText.subSequence(prevLineIndent).startsWith("/**")
    val curLineStartsWithAsterisk = currentCaretLine.subSequence(currentCaretLine.indentOfLine()).asCharSequence().startsWith('*')
    val indent = prevLineText.subSequence(0L, prevLineIndent).toString() + (if (prevLineIsSecondLineOfJavadoc) " " else "")
    // Replaces the new line's leading whitespace with the previous line's literal indent
    // characters, so tabs are kept.
    document.edit(Operation.replaceAt(
      offset = currentCaretLine.fromChar,
      deleted = currentCaretLine.subSequence(0L, currentCaretLine.indentOfLine()).toString(),
      inserted = indent, length = document.text.charCount)
    )
    // With a 3-char indent and a line starting "* ", the caret lands at fromChar + 5.
    multiCaret.moveCarets(listOf(
      currentCaret.move(
        position = CaretPosition(
          offset = currentCaretLine.fromChar + indent.length + (if (curLineStartsWithAsterisk) 2 else 0))
      )
    ))
  }
}
