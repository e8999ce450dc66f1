/*
 * Renders a note input's text editor inside a focus group, with a focus listener built from the
 * shared focusedState and focus data built from the input. On Enter, it updates the input's result
 * state cell, performs the Cancel action, and then passes the entered text to onConfirm.
 */
package fleet.frontend.debug

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

import fleet.compose.foundation.focusData

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.textInput
import elnovia.ui.events.HandlerScope

internal class DebugNotebookInputClosure3x1x4x2x1x2(
  private val input: NoteInputModel,
  private val editorModel: EditorModel,
  private val textInputStyle: TextInputStyle,
  private val onConfirm: (HandlerScope, String) -> Unit,
  private val focusedState: MutableState<Boolean>
) : @Composable (ElnoviaContext, State<EditorData>) -> Unit {

  @Composable override fun invoke(thisCellConsumer: ElnoviaContext, editorDataState: State<EditorData>) {
    // Reading the State's value during composition makes this composable recompose whenever the
    // editor data changes.
    val editorData = editorDataState.value
    val focusChange = Modifier.onFocusChanged(DebugNotebookInputClosure3x1x4x2x1x2x1(focusedState))
    val maybeFocus = focusChange.focusGroup()
    val withFocusData = maybeFocus.focusData(DebugNotebookInputClosure3x1x4x2x1x2x2(input))
    run {
      val model = editorModel
      val style = textInputStyle
      // Int.MAX_VALUE is passed as the limit. Inside onEnter, the receiver is the HandlerScope,
      // which supplies actionContext and is forwarded to onConfirm. The result cell is updated and
      // Cancel is performed before onConfirm runs.
      thisCellConsumer.textInput(model, editorData, withFocusData, limit = Int.MAX_VALUE, style = style, onEnter = { text: String ->
          input.resultStateCell.update(DebugNotebookInputClosure3x1x4x2x1x2x3x1)
          performAction(actionContext, CommonTrigger.Cancel)
          onConfirm(this, text)
        })
    }
  }
}
