package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.text.textLineAtOffset
import fleet.frontend.editor.typing.TypingAssistBuilder

/**
 * Backspace in the indent of a line: the indent of the nearest non-blank line above is taken as the
 * desired one, and handleBackspaceOnLine removes the surplus or joins with a blank line above.
 */
internal object DeleteTypingAssistsBackspaceSmartClosure : (TypingAssistBuilder.Backspace) -> Unit {
  override fun invoke(builder: TypingAssistBuilder.Backspace) {
    builder.selectionFilter = builder.onlyCaret
    builder.handler {
      val offset = currentCaret.offset
      val line = document.text.textLineAtOffset(offset)
      val chars = document.text.view().charSequence()
      val beforeCaret = chars.subSequence(line.fromChar.toInt(), offset.toInt())
      if (beforeCaret.isEmpty() || beforeCaret.any { !it.isWhitespace() }) return@handler builder.continuePropagation
      var above: andel.text.TextLine? = if (line.lineNumber > 0) line.prev() else null
      while (above != null && chars.subSequence(above.fromChar.toInt(), above.toChar.toInt()).isBlank()) {
        above = if (above.lineNumber > 0) above.prev() else null
      }
      val desiredIndent = above?.let { l -> chars.subSequence(l.fromChar.toInt(), l.toChar.toInt()).takeWhile { it.isWhitespace() }.toString() }
      handleBackspaceOnLine(line, desiredIndent)
      builder.stopPropagation
    }
  }
}
