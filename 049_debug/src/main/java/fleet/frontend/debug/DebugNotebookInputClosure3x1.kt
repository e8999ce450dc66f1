package fleet.frontend.debug

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext
import elnovia.lens
import elnovia.memo
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

import fleet.compose.foundation.contextActions
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.ui.triggers.DebugNotebookActionIds
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

/**
 * The body of a note input: the input's editor as a code text input, with the failure of the last run shown in a hint
 * popup over it (closing the popup clears the failure). Arrow up and arrow down run [arrowUpPerform] and
 * [arrowDownPerform] (the prompt walks its history with them); Enter marks the note running and passes its text to
 * [onConfirm]. The editor is drawn without its caret and with the patched highlighter while it is not focused, and the
 * brace highlighting it leaves behind is removed when the input goes away.
 */
internal class DebugNotebookInputClosure3x1(
  private val input: NoteInputModel,
  private val arrowUpPerform: CoroutineScope.(ActionContext) -> Propagate,
  private val arrowDownPerform: CoroutineScope.(ActionContext) -> Propagate,
  private val pluginScope: PluginScope,
  private val onConfirm: HandlerScope.(String) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The hint popup is shown while the input's state is a failure; closing it resets the state.
      val failureShown = lens(input.resultStateCell, DebugNotebookInputClosure3x1x1, DebugNotebookInputClosure3x1x2)
      withCloseablePopup(failureShown, DebugNotebookInputClosure3x1x3(input.resultStateCell)) {
        val actions = Modifier.contextActions(
          Action(
            id = DebugNotebookActionIds.Confirm.id,
            presentation = ActionPresentation(name = "Confirm"),
            submit = DebugNotebookInputClosure3x1x4x1,
          ),
          Action(
            id = DebugNotebookActionIds.ArrowUp.id,
            presentation = ActionPresentation(name = "Previous History Step"),
            triggers = setOf(CommonTrigger.ArrowUp),
            submit = arrowUpPerform,
          ),
          Action(
            id = DebugNotebookActionIds.ArrowDown.id,
            presentation = ActionPresentation(name = "Next History Step"),
            triggers = setOf(CommonTrigger.ArrowDown),
            submit = arrowDownPerform,
          ),
        )
        withModifier(actions) {
          val focusedState = remember { mutableStateOf(false) }
          val textInputStyle = innerTextInputStyle().copy(textStyle = TextInputTextStyle.Code)
          val editorModel = memo(input.editor, block = DebugNotebookInputEditorModelClosure3x1x4x2x1x1(input, pluginScope))
          val editorTheme = memo(block = DebugNotebookInputEditorThemeClosure3x1x4x2x1x1(textInputStyle))
          DisposableEffect(input.editor) {
            val removeBraceHighlighting = DebugNotebookInputClosure3x1x4x2x1x1(pluginScope, input)
            onDispose { removeBraceHighlighting() }
          }
          val editorDataCell = rememberCell(DebugNotebookInputEditorDataCellClosure3x1x4x2x1x1(input, editorTheme, focusedState))
          CellConsumer(
            editorDataCell,
            DebugNotebookInputClosure3x1x4x2x1x2(input, editorModel, textInputStyle, onConfirm, focusedState),
          )
        }
      }
    }
  }
}
