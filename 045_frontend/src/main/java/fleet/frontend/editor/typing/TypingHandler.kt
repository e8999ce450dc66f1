/*
 * Base class for chained typing handlers. By default it accepts every character and passes it on
 * to originalHandler.
 */
package fleet.frontend.editor.typing

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor

abstract class TypingHandler : BaseEditorHandler<TypingHandler>() {
  open fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean = true

  // Delegates to the original handler, if there is one.
  open suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    originalHandler?.run { handleTyping(caret, typedChar) }
  }

  /**
   * Calls originalHandler directly, so it still works when a subclass overrides handleTyping.
   */
  protected suspend fun TransientEditor.handleBasicTyping(caret: Caret, typedChar: Char) {
    originalHandler?.run { handleTyping(caret, typedChar) }
  }
}
