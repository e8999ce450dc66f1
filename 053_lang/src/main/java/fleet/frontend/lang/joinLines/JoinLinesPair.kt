package fleet.frontend.lang.joinLines

import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.charSequence

import kotlinx.coroutines.runBlocking

/**
 * Joins the two lines around the whitespace span [beforeBreakOffset, afterBreakOffset): this handler, then the editor's
 * other join handlers in their order (as joinLinesBody asks them), may do the join itself before the breaks are
 * deleted, the first that does ends it; otherwise the span becomes one space (none next to whitespace or at the text
 * ends), and the handlers are told afterwards, until one of them says it is done.
 */
internal fun JoinLinesHandler.joinLines(editor: TransientEditor, beforeBreakOffset: Long, afterBreakOffset: Long) {
  val handlers = listOf(this) + (editor.getJoinLinesHandlers() - this)
  runBlocking {
    if (handlers.any { it.beforeBreaksDeletion(editor, beforeBreakOffset, afterBreakOffset) }) return@runBlocking
    val text = editor.document.text
    val chars = text.view().charSequence()
    val span = text.view().string(beforeBreakOffset.toInt(), afterBreakOffset.toInt())
    val glue = if (beforeBreakOffset != 0L && !chars[beforeBreakOffset.toInt() - 1].isWhitespace() &&
                   afterBreakOffset != text.charCount && !chars[afterBreakOffset.toInt()].isWhitespace()) " " else ""
    if (span.isNotEmpty()) {
      editor.document.edit(Operation.replaceAt(beforeBreakOffset, span, glue, text.charCount))
    }
    handlers.any { it.afterBreaksDeletion(editor, beforeBreakOffset, beforeBreakOffset + glue.length) }
  }
}
