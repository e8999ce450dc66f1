/*
 * Handles '=' typed at a JSX attribute-value position in one of the handler's languages. The
 * wrapped handler runs first, then `{}` is inserted after the '=' and the caret is placed between
 * the braces.
 */
package fleet.language.javascript

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.primaryCaret
import andel.editor.setCaretAtOffset
import andel.operation.Operation

import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.language.languageId

object JSXAttributeValueTypingHandler : TypingHandler() {
  override val priority: Double = 100.0
  override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean {
    val offset = editor.primaryCaret.offset
    // offset > 0 guards against checking the attribute position at the very start of the document.
    return offset > 0 && typedChar == '=' && editor.document.languageId in languages && editor.isJsxAttributeValueTyping(offset)
  }

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    originalHandler?.run { this@handleTyping.handleTyping(caret, typedChar) }
    val offset = caret.offset
    // Inserting at offset + 1 skips the one-character '='. With the caret at 10, '=' lands at 10,
    // `{}` at 11–12, and the caret moves to 12, between the braces.
    document.edit(Operation.insertAt(offset + 1, "{}", document.text.charCount))
    setCaretAtOffset(offset + 2)
  }
}
