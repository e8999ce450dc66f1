/*
 * Splits a string literal in two when Enter is pressed inside it. Preprocessing inserts a closing
 * quote, a plus and a new opening quote at the split point, optionally wrapping the literal in
 * parentheses. It then puts the caret right after the plus, and postprocessing moves the caret
 * past the new opening quote. Subclasses supply the token type and may override the parenthesis
 * and split-offset hooks.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.operation.plus
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset

abstract class StringLiteralEnterHandler(
  private val stringLiteralTokenType: Any,
  private val openQuoteSymbol: String = "\"",
) : EnterHandlerAdapter() {

  /**
   * Decides whether the whole literal is wrapped in parentheses before it is split; by default it
   * never is.
   */
  open fun needsParens(stringLiteral: SyntaxNode): Boolean = false

  /**
   * Lets a language move the split point away from the caret; by default the caret offset is kept.
   */
  open fun adjustSplitOffset(editor: MutableEditor, stringLiteral: SyntaxNode, offset: Long): Long = offset

  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val editor = this
    val act = editor.getActualAST()!!
    val ast = act.root()

    val startOffset = editor.currentCaret.offset
    val node = ast.leafByOffset(startOffset) ?: return false

    val element = node
    if (element.type != stringLiteralTokenType) return false
    if (startOffset == element.startOffset) return false

    val textLength = editor.document.text.charCount
    var combined = Operation.empty()
    // shift is how far the caret ends up past the split offset. It counts the characters inserted
    // before that offset plus the part of the split text the caret should pass.
    var shift = 0

    if (needsParens(element)) {
      // Every insert is built against the same original text length. The opening paren lands
      // before the split point, which adds 1 to shift.
      combined += Operation.insertAt(element.startOffset, "(", textLength) + Operation.insertAt(element.endOffset, ")", textLength)
      shift += 1
    }

    // Split the literal into two concatenated literals at the caret
    val actualStartOffset = adjustSplitOffset(editor, element, startOffset)
    combined += Operation.insertAt(actualStartOffset, "\" + $openQuoteSymbol", textLength)
    // The 3 covers the quote, the space and the plus, so the caret stops before the space.
    // Example: "abc|def" at offset 0 with parens becomes ("abc" + "def"), and the caret goes to
    // 4+1+3=8, just after the plus.
    shift += 3

    editor.document.edit(combined)
    editor.multiCaret.moveCarets(listOf(editor.currentCaret.move(CaretPosition(actualStartOffset + shift))))

    return true
  }

  override suspend fun TransientEditor.doPostprocess() {
    val editor = this
    // Moves the caret by the opening quote's length, which is 1 for the default quote.
    editor.multiCaret.moveCarets(
      listOf(editor.currentCaret
               .move(CaretPosition(editor.currentCaret.offset + openQuoteSymbol.length)))
    )
  }
}
