package elnovia.ui.components

import andel.editor.CaretPosition
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import elnovia.model.components.TextInputData
import elnovia.model.components.TextInputEditor

/**
 * A new input holding [content] with the caret at its end, or all of it selected with [selectAll].
 * [multiline] without a [mode] gives a multi-line input. [requestFocus] or a positive
 * [requestToFocusCounter] asks the view to take focus; a positive [scrollTimestamp] scrolls the caret
 * into view.
 */
fun createTextInputData(
  content: String = "",
  selectAll: Boolean = false,
  mode: TextInputMode? = null,
  multiline: Boolean = false,
  softWrap: Boolean = false,
  softWrapBuilder: ParagraphSoftWrapBuilder? = null,
  enabled: Boolean = true,
  masked: Boolean = false,
  requestFocus: Boolean = false,
  requestToFocusCounter: Long = if (requestFocus) 1L else 0L,
  scrollTimestamp: Long = 0L,
  version: Long = 0L,
): TextInputData {
  val end = content.length.toLong()
  val caret = if (selectAll) CaretPosition(end, 0L, end) else CaretPosition(end)
  val inputMode = mode ?: if (multiline) TextInputMode.MultiLine() else TextInputMode.OneLine
  val scroll = if (scrollTimestamp > 0L) {
    EditorScrollCommand(end, end, EditorScrollKind.Smallest, EditorScrollKind.Smallest, false, scrollTimestamp)
  }
  else null
  return TextInputData(
    editor = TextInputEditor.of(content, caret, inputMode is TextInputMode.OneLine).copy(scrollCommand = scroll),
    mode = inputMode,
    enabled = enabled,
    masked = masked,
    requestToFocusCounter = maxOf(requestToFocusCounter, scrollTimestamp),
    version = version,
    softWrap = softWrap || softWrapBuilder != null,
    softWrapBuilder = softWrapBuilder,
  )
}
