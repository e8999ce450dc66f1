/*
 * Renders the terminal's editor view and connects its input. Each invocation builds a key-input
 * state machine from the terminal's application mode, shell and run configuration. It then wraps
 * an Editor in modifiers that publish the editor model as focus data, optionally handle keyboard
 * input, forward pointer input and supply context actions. Keystrokes, pointer input and composed
 * text are sent through the shared input channel. On macOS, releasing the middle mouse button
 * triggers paste instead. Text composed through the input method is kept in a state cell that the
 * keyboard handler reads back when encoding keys.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset

import fleet.api.Os
import fleet.api.isMacos
import fleet.common.run.api.RunConfigEntity
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.inputHandler
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.localScale
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.rpc.core.Blob
import fleet.util.AtomicRef

import kotlinx.coroutines.channels.SendChannel

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.allTriggers
import elnovia.model.performAction
import elnovia.readNonReactive
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.components.editor.createEditorId
import elnovia.ui.components.editor.rememberUpdatedActiveEditorIdState
import elnovia.ui.core.localWindow
import elnovia.ui.events.InputStateMachine
import elnovia.ui.withModifier
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Window

internal class TerminalViewportContent(
  private val additionalActions: List<Action>,
  private val terminalState: TerminalState,
  private val shellName: ShellName,
  private val runConfigEntity: RunConfigEntity,
  private val editorModel: EditorModel,
  private val enableInputHandler: Boolean,
  private val input: SendChannel<Blob>,
  private val pointToHitPositionRef: AtomicRef<(DpOffset) -> TerminalHitPosition?>,
  private val editorData: Cell<EditorData>,
  private val terminalMarkupPopupState: StateCell<EditorPopup?>,
  private val menuActions: List<Action>,
  private val composableTextCell: StateCell<String>,
  private val isImmutable: Boolean,
  private val actionContextCollector: ActionContextCollector,
  private val keyEncoder: TerminalKeyEncoder,
  private val useMacOptionAsMeta: Boolean,
) : (ElnoviaContext, Cell<Boolean>) -> Unit {
  override fun invoke(
    context: ElnoviaContext,
    menuVisible: Cell<Boolean>,
  ) {
    // The triggers of all additional actions are flattened into a single list and passed to the
    // state machine.
    val additionalTriggers = additionalActions.flatMap { it.allTriggers() }
    val machine: InputStateMachine = context.terminalInputStateMachine(
      additionalTriggers,
      terminalState.applicationMode,
      shellName,
      runConfigEntity
    )
    // The window is read once here and captured by the input handler, which passes it to
    // processKeyboardInput.
    val window: Window = context.getCurrent(localWindow)

    // The same id is compared below with the active editor id and is then given to the Editor, so
    // the focus check refers to this editor.
    val id: EditorID = context.createEditorId()

    context.withModifier(Modifier.focusData {
      put(CommonDataKeys.editorModel, editorModel)
    }.let {
      // When input handling is disabled, the chain continues unchanged. Pointer input and context
      // actions are still attached afterwards.
      if (!enableInputHandler) return@let it
      // This check runs while the modifier is being built, so an unfocused editor gets no input
      // handler at all rather than a handler that ignores events.
      val isEditorFocused = context.rememberUpdatedActiveEditorIdState().value == id
      if (!isEditorFocused) return@let it

      // Events rejected by skipProcessingInput are returned as CONTINUE, so they propagate to
      // other handlers. That function also takes menu visibility, immutability and editor data
      // into account.
      it.inputHandler { inputEvent: InputEvent ->
        if (skipProcessingInput(inputEvent, menuVisible, isImmutable, editorData)) return@inputHandler Propagate.CONTINUE

        // On macOS a released middle mouse button pastes
        if (Os.local().isMacos && inputEvent is InputEvent.RawMouseInput && inputEvent.button == MouseButton.Middle && inputEvent.state == ElementState.Released) {
          // The action context is collected when the event arrives, so the paste acts on the state
          // at that moment.
          actionContextCollector.collectActionContext()
            .performAction(CommonTrigger.Paste)
        }
        else {
          // The composable text is read non-reactively, so handling an event does not subscribe to
          // that cell. Each trigger passed back to the callback is performed against a freshly
          // collected action context.
          processKeyboardInput(
            event = inputEvent,
            input = input,
            composableText = composableTextCell.readNonReactive(),
            stateMachine = machine,
            encoder = keyEncoder,
            window = window,
            useMacOptionAsMeta = useMacOptionAsMeta,
          ) { trigger ->
            actionContextCollector.collectActionContext()
              .performAction(trigger)
          }
        }
      }
    }.terminalPointerInput(
      input = input,
      mouseMode = terminalState.mouseMode,
      pointToHitPositionRef = pointToHitPositionRef,
    ).contextActions(
      actions = context.terminalEditorContextActions(
        context.read(editorData).markup,
        markupPopup = terminalMarkupPopupState,
        input = input,
        menuActions = menuActions
      )
    )) {
      // The input method handler writes composed text into composableTextCell. The keyboard
      // handler above reads that same cell while encoding keys.
      Editor(
        editorData = read(editorData),
        editorModel = editorModel,
        editorID = id,
        inputEventHandler = terminalInputMethodHandler(input, getCurrent(localScale)) { composableText ->
          composableTextCell.update { composableText }
        }
      )
    }
  }
}
