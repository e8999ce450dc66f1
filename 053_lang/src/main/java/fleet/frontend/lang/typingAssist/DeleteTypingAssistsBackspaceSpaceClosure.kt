package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.editor.deleteAfterCaret
import andel.editor.deleteBeforeCaret
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority

/**
 * Backspace in "( | )" deletes the space on both sides of the caret, leaving "(|)".
 */
internal object DeleteTypingAssistsBackspaceSpaceClosure : (TypingAssistBuilder.Backspace) -> Unit {
  override fun invoke(builder: TypingAssistBuilder.Backspace) {
    builder.selectionFilter = builder.onlyCaret
    builder.priority = TypingAssistsPriority.LOW
    builder.handler {
      val offset = currentCaret.offset
      if (offset < 2 || offset + 2 > document.text.charCount) return@handler builder.continuePropagation
      val chars = document.text.view().charSequence()
      val i = offset.toInt()
      val pair = "" + chars[i - 2] + chars[i + 1]
      if (chars[i - 1] != ' ' || chars[i] != ' ' || pair !in listOf("()", "[]", "{}")) {
        return@handler builder.continuePropagation
      }
      deleteBeforeCaret(1)
      deleteAfterCaret(1)
      builder.stopPropagation
    }
  }
}
