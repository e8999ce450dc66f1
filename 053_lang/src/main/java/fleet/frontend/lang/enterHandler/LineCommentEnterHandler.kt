/*
 * Continues a line comment when Enter is pressed inside it. Preprocessing checks that the caret is
 * within a comment token and has non-blank text after it, then makes that trailing text start with
 * the comment marker and a space. Postprocessing moves the caret past that marker.
 */
package fleet.frontend.lang.enterHandler

import andel.dropLeadingWhitespace
import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.textLineAtOffset
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset

open class LineCommentEnterHandler(private val lineCommentToken: Any,
                              private val lineCommentPrefix: String = "//") : EnterHandlerAdapter() {

  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val editor = this
    return preprocessBase(editor)
  }

  /**
   * Returns false, changing nothing, when there is no leaf at the caret, the leaf is not a
   * comment, the caret is on the comment's first character, or only whitespace follows the caret.
   */
  protected suspend fun preprocessBase(editor: TransientEditor): Boolean {
    val act = editor.getActualAST()!!
    val ast = act.root()

    val startOffset = editor.currentCaret.offset

    val node = ast.leafByOffset(startOffset) ?: return false

    val element = node
    if (element.type != lineCommentToken) return false

    if (startOffset == element.startOffset) return false
    val restOfCurrentLine = editor.document.text.view().textLineAtOffset(startOffset.toInt()).fragment(startOffset).asCharSequence()
    if (restOfCurrentLine.all { it.isWhitespace() }) return false

    val textLength = editor.document.text.charCount
    // Example: for "// foo|bar" the rest is "bar", which lacks the prefix, so "// " is inserted
    // before it. After the line break the text reads "// bar".
    val textToInsert = dropLeadingWhitespace(
      editor.document.text.view().textLineAtOffset(startOffset.toInt()).fragment(startOffset)
    ).asCharSequence()

    // Make sure the text moved to the new line starts with the comment prefix followed by a space
    if (!textToInsert.startsWith(lineCommentPrefix)) {
      editor.document.edit(Operation.insertAt(textToInsert.fromChar, "$lineCommentPrefix ", textLength))
    } else {
      if (!textToInsert.startsWith("$lineCommentPrefix ")) {
        // The prefix is present but directly followed by text, as in "//x", so only a space is
        // added after it.
        editor.document.edit(Operation.insertAt(textToInsert.fromChar + lineCommentPrefix.length, " ", textLength))
      }
    }

    return true
  }

  override suspend fun TransientEditor.doPostprocess() {
    val editor = this

    // Advances past the prefix and one space, which is 3 characters for the default "//".
    editor.multiCaret.moveCarets(
      listOf(editor.currentCaret
               .move(CaretPosition(editor.currentCaret.offset + lineCommentPrefix.length + 1)))
    )
  }
}
