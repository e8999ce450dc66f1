/*
 * Registers an '=' typing assist. When the caret sits where a JSX attribute value is being typed,
 * it inserts '={}' and places the caret inside the braces, then stops propagation. Anywhere else,
 * it returns continuePropagation and leaves the keystroke to other assists.
 */
package fleet.language.javascript

import andel.editor.insert
import andel.editor.setCaretAtOffset

import fleet.frontend.editor.typing.TypingAssistBuilder

internal object JsTypingAssistsJsTsTypingAssistsClosure1x1 : (TypingAssistBuilder.Character) -> Unit {
  override fun invoke(builder: TypingAssistBuilder.Character) {
    builder.inputFilter = "="
    builder.handler {
      // The check runs before anything is inserted. Outside a JSX attribute value, the document
      // and caret are left untouched.
      if (!isJsxAttributeValueTyping(currentCaret.offset)) {
        return@handler builder.continuePropagation
      }
      val offset = currentCaret.offset
      // The offset is read before the insert. With the caret at 10, '={}' fills offsets 10 to 12,
      // and offset + 2 = 12 falls just after '{'.
      insert(offset, "={}")
      // caret goes between the inserted braces
      setCaretAtOffset(offset + 2)
      builder.stopPropagation
    }
  }
}
