package elnovia.ui.components

import andel.editor.SimpleEditorState
import andel.lines.Inlay
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.events.HandlerScope

/**
 * A text input that remembers what was typed before: with the caret at the start of the text, Up puts the previous
 * entry of [inputHistory] (newest first) in the input and Down the next one (past the newest, the input is empty again);
 * Tab completes the typed text with the entry [findHistoryItemForPrefix] finds for it. Enter calls [onEnter] (and the
 * model's own confirm) with the text. [placeholder] shows while the input is empty, [content] is drawn at its end, and
 * the contents of the popups in [inlays] (the popups anchored to the input's text) above it. The field is this
 * toolkit's plain text field: it draws the text without editor inlays, so [inlayRenderer] and [editorModelFactory]
 * serve the editor form of the input and this form leaves them to it.
 */
@Composable
fun ElnoviaContext.textInputWithHistory(
  model: TextInputModel,
  inputHistory: List<String>,
  onEnter: HandlerScope.(String) -> Unit,
  placeholder: String,
  content: @Composable ElnoviaContext.() -> Unit,
  inlays: List<EditorPopup>,
  inlayRenderer: @Composable ElnoviaContext.(Inlay) -> Unit,
  findHistoryItemForPrefix: (String) -> String?,
  style: TextInputStyle,
  editorModelFactory: (StateCell<SimpleEditorState>) -> EditorModel,
) {
  // -1: the input holds what the user typed, not an entry of the history.
  var historyIndex by remember(inputHistory) { mutableStateOf(-1) }
  val state = model.state
  val confirm = model.onConfirm
  val withEnter = model.copy(onConfirm = { text ->
    historyIndex = -1
    onEnter(text)
    confirm?.invoke(this, text)
  })
  Column {
    inlays.forEach { popup -> popup.renderFn(this@textInputWithHistory) }
    textInput(
      withEnter,
      Modifier.onPreviewKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
        val data = state.readNonReactive()
        when {
          event.key == Key.DirectionUp && data.caretOffset == 0L && historyIndex + 1 < inputHistory.size -> {
            historyIndex += 1
            state.update { data.withValue(inputHistory[historyIndex], 0L, 0L) }
            true
          }
          event.key == Key.DirectionDown && data.caretOffset == 0L && historyIndex >= 0 -> {
            historyIndex -= 1
            state.update { data.withValue(if (historyIndex >= 0) inputHistory[historyIndex] else "", 0L, 0L) }
            true
          }
          event.key == Key.Tab -> {
            val found = findHistoryItemForPrefix(data.content)
            if (found != null && found != data.content) {
              state.update { data.replace(found) }
              true
            }
            else false
          }
          else -> false
        }
      },
      style = style,
      placeholder = { simplePlaceholder(placeholder) },
      trailingContent = content,
    )
  }
}
