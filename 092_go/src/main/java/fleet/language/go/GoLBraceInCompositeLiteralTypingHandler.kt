package fleet.language.go

import andel.editor.Caret
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.charSequence
import andel.text.textLineAtOffset
import fleet.ast.getActualAST
import fleet.com.goide.GoTypes
import fleet.com.jetbrains.lang.syntax.leafByOffset

class GoLBraceInCompositeLiteralTypingHandler : GoTypingHandler(70.0) {
  companion object {
    val braces = mapOf('(' to ')', '[' to ']', '{' to '}')
  }

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    val caretOffset = caret.offset
    val closing = braces[typedChar]

    // The check runs before the original handler edits the document, so the caret offset still
    // points at the text that was there when the key was pressed.
    val inLiteralValue = if (closing != null) {
      isInLiteralValueBeforeNewline(this, caretOffset)
    } else {
      false
    }

    // The original handler is expected to insert the typed bracket and, possibly, its closing pair
    // at the caret.
    originalHandler?.run { handleTyping(caret, typedChar) }

    if (inLiteralValue) {
      //  inserting a comma in the end of a literal value inside a
      //  composite literal directive after an opening brace:
      //  a := []*T{&T2{}, &T3{
      //    |
      //
      //  should usually represent a struct being initialized.
      //  Adding a trailing comma is a common idiom, let's help the user.
      val chars = document.text.view().charSequence()
      // Two characters are read, so the bound keeps caretOffset + 1 inside the text. For "{}" at
      // offset 10, the comma goes in at 12, right after the closing brace.
      if (caretOffset < chars.length - 1) {
        if (chars[caretOffset] == typedChar) {
          val nextChar = chars[caretOffset + 1]
          // The comma is only added when the opening and closing pair both came from the original
          // handler; with no auto-closed pair, nothing is inserted.
          if (closing != null && nextChar == closing) {
            document.edit(Operation.insertAt(caretOffset + 2, ",", document.text.charCount))
          }
        }
      }
    }
  }

  private suspend fun isInLiteralValueBeforeNewline(
    transientEditor: TransientEditor,
    caretOffset: Long,
  ): Boolean {
    val text = transientEditor.document.text
    val line = text.view().textLineAtOffset(caretOffset.toInt())
    // Takes the text from the caret to the end of its line.
    val textAtLine = text.view().string(caretOffset.toInt(), line.toChar.toInt())

    // check whether the cursor is at the end of the line.
    // i.e, nothing but whitespaces between this and the end of the line
    if (!textAtLine.isBlank()) {
      return false
    }
    val ast = getActualAST(transientEditor)
    val leaf = ast?.root()?.leafByOffset(caretOffset)
    // The parent of the leaf at the caret, not the leaf itself, has to be the LITERAL_VALUE. With
    // no AST, this is false.
    val type = leaf?.parent()?.type

    // inside literal value block
    return (type == GoTypes.LITERAL_VALUE)
  }
}
