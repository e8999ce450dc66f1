package fleet.frontend.editor.typing

import andel.editor.Caret
import andel.editor.TransientEditor
import andel.editor.deleteAfterCaret
import andel.editor.deleteBeforeCaret
import andel.editor.insertBeforeCaret

/** The innermost typing handler: the typed character replaces the selection or goes before the caret. */
object DefaultTypingHandler : TypingHandler() {
  override val priority: Double = -Double.MAX_VALUE

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    if (currentCaret.position.hasSelection()) deleteBeforeCaret(0)
    insertBeforeCaret(typedChar.toString())
  }
}

/** The innermost delete handler: removes the selection, or the character before (backspace) or after (delete) the caret. */
class DefaultBackspaceHandler : BackspaceHandler() {
  override val priority: Double = -Double.MAX_VALUE

  override suspend fun TransientEditor.handleBackward(caret: Caret) {
    deleteBeforeCaret(1)
  }

  override suspend fun TransientEditor.handleForward(caret: Caret) {
    deleteAfterCaret(1)
  }

  companion object {
    val instance: DefaultBackspaceHandler = DefaultBackspaceHandler()
  }
}
