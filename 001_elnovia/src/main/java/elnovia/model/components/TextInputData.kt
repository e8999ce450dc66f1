package elnovia.model.components

import andel.editor.CaretPosition
import elnovia.ui.components.ParagraphSoftWrapBuilder
import elnovia.ui.components.TextInputMode

/**
 * What a text input shows and keeps: its [editor] (text, caret and selection), the line [mode],
 * whether it takes input, whether the text is masked, and a counter whose growth asks the view to
 * take focus. [content] is the text as a string.
 */
data class TextInputData(
  val editor: TextInputEditor = TextInputEditor.of(""),
  val mode: TextInputMode = TextInputMode.OneLine,
  val enabled: Boolean = true,
  val masked: Boolean = false,
  val requestToFocusCounter: Long = 0L,
  val version: Long = 0L,
  val softWrap: Boolean = false,
  val softWrapBuilder: ParagraphSoftWrapBuilder? = null,
) {
  val content: String get() = editor.text.toString()

  /** The offset of the primary caret. */
  val caretOffset: Long get() = editor.multiCaret.primaryCaret.offset

  /** Where the selection of the primary caret starts and ends (equal when nothing is selected). */
  val selectionStart: Long get() = editor.multiCaret.primaryCaret.selectionStart
  val selectionEnd: Long get() = editor.multiCaret.primaryCaret.selectionEnd

  /**
   * The data after the view changed the text to [text], with the caret at [caretOffset] and the
   * selection running from [anchor] to it. The editor is replaced only when something changed.
   */
  fun withValue(text: String, anchor: Long, caretOffset: Long): TextInputData {
    val caret = CaretPosition(caretOffset, minOf(anchor, caretOffset), maxOf(anchor, caretOffset))
    if (text == content && caret == editor.multiCaret.primaryCaret.position) return this
    return copy(editor = editor.copy(state = TextInputEditor.of(text, caret, editor.oneLine).state))
  }

  /** The data with all text replaced by [text] and the caret after it. */
  fun replace(text: String): TextInputData = withValue(text, text.length.toLong(), text.length.toLong())

  /** The data with all text removed and the caret at the start. */
  fun clear(): TextInputData = withValue("", 0L, 0L)

  /** The data after typing [text]: it replaces the selection and the caret stands after it. */
  fun typeIn(text: String): TextInputData {
    val start = selectionStart.toInt().coerceIn(0, content.length)
    val end = selectionEnd.toInt().coerceIn(start, content.length)
    val offset = (start + text.length).toLong()
    return withValue(content.substring(0, start) + text + content.substring(end), offset, offset)
  }
}
