/*
 * Splits a C++ string literal across lines on Enter. doPreprocess inserts a closing quote, a space
 * and an opening quote at the caret, then places the caret before the new opening quote. It
 * returns false without editing when the caret is not inside a literal it can split. doPostprocess
 * checks for a literal on each side of the caret and indents the new line to the first literal's
 * start column.
 */
package fleet.language.cpp

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.textLines

import com.cpp.lexer.CppTokenTypes

import fleet.ast.getActualAST
import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.enterHandler.EnterHandlerAdapter

class CppStringLiteralEnterHandler : EnterHandlerAdapter() {

  // Splits the string literal at the caret into two adjacent literals, leaving the caret between them
  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val cAst = getActualAST()!!
    val syntaxRoot = cAst.root()
    val offset = currentCaret.offset
    val element = syntaxRoot.leafByOffset(offset) ?: return false

    if (element.type != CppTokenTypes.STRING_LITERAL) return false

    val prevSibling = element.prevSibling()
    if (prevSibling != null && (prevSibling.type as IElementType) in StringEscapesTokenTypes.STRING_LITERAL_ESCAPES) return false

    // At the literal's start offset the caret sits before its opening quote, so there is nothing
    // to split.
    if (offset == element.startOffset) return false

    val totalLength = document.text.charCount
    // Example: with the caret at 10 in "ab|cd", quote, space and quote go in at 10, and the caret
    // moves to 12, just before the new opening quote.
    val caretShift = 2
    document.edit(Operation.insertAt(offset, "\" \"", totalLength))
    multiCaret.moveCarets(listOf(currentCaret.move(CaretPosition(offset + caretShift))))

    return true
  }

  // Indents the continued literal on the new line to the column of the literal it was split from
  override suspend fun TransientEditor.doPostprocess() {
    val cAst = getActualAST()!!
    val syntaxRoot = cAst.root()
    val offset = currentCaret.offset
    val firstStrElement = syntaxRoot.leafByOffset(offset - 2) ?: return
    if (firstStrElement.type != CppTokenTypes.STRING_LITERAL) return
    val secondStrElement = syntaxRoot.leafByOffset(offset + 1) ?: return
    if (secondStrElement.type != CppTokenTypes.STRING_LITERAL) return

    val expectedLineOffset = document.text.view().textLines().offsetToColumnPosition(firstStrElement.startOffset).column
    val totalLength = document.text.charCount
    document.edit(Operation.insertAt(offset, " ".repeat(expectedLineOffset.toInt()), totalLength))
    // The extra 1 puts the caret just past the second literal's opening quote; for example, an
    // indent of 8 from offset 20 gives 29.
    multiCaret.moveCarets(listOf(currentCaret.move(CaretPosition(offset + expectedLineOffset + 1))))
  }
}
