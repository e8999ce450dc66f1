package fleet.frontend.lang.joinLines

import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.charSequence

import kotlinx.coroutines.runBlocking

/**
 * Joins the two lines around the whitespace span [beforeBreakOffset, afterBreakOffset): the handler
 * may do the join itself before the breaks are deleted; otherwise the span becomes one space (none
 * next to whitespace or at the text ends), and the handler is told afterwards.
 */
internal fun JoinLinesHandler.joinLines(editor: TransientEditor, beforeBreakOffset: Long, afterBreakOffset: Long) {
  val handler = this
  runBlocking {
    with(handler) {
      if (editor.beforeBreaksDeletion(beforeBreakOffset, afterBreakOffset)) return@runBlocking
      val text = editor.document.text
      val chars = text.view().charSequence()
      val span = text.view().string(beforeBreakOffset.toInt(), afterBreakOffset.toInt())
      val glue = if (beforeBreakOffset != 0L && !chars[beforeBreakOffset.toInt() - 1].isWhitespace() &&
                     afterBreakOffset != text.charCount && !chars[afterBreakOffset.toInt()].isWhitespace()) " " else ""
      if (span.isNotEmpty()) {
        editor.document.edit(Operation.replaceAt(beforeBreakOffset, span, glue, text.charCount))
      }
      editor.afterBreaksDeletion(beforeBreakOffset, beforeBreakOffset + glue.length)
    }
  }
}
