package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.editor.deleteBeforeCaret
import andel.text.textLineAtOffset
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority

/**
 * Backspace in the leading spaces of a line deletes back to the previous indent stop (every 4
 * columns) instead of a single space.
 */
internal object DeleteTypingAssistsBackspaceDeindentClosure : (TypingAssistBuilder.Backspace) -> Unit {
  private const val INDENT_SIZE = 4

  override fun invoke(builder: TypingAssistBuilder.Backspace) {
    builder.selectionFilter = builder.onlyCaret
    builder.priority = TypingAssistsPriority.LOW
    builder.handler {
      val offset = currentCaret.offset
      val line = document.text.textLineAtOffset(offset)
      val column = (offset - line.fromChar).toInt()
      val beforeCaret = document.text.view().charSequence(line.fromChar, offset)
      if (column < 2 || beforeCaret.any { it != ' ' }) return@handler builder.continuePropagation
      deleteBeforeCaret((column - 1) % INDENT_SIZE + 1)
      builder.stopPropagation
    }
  }
}
