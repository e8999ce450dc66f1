package fleet.frontend.run.impl.terminal.view

import fleet.api.Os
import fleet.api.isMacos
import fleet.compose.foundation.input.InputEvent
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import elnovia.Cell
import elnovia.StateCell
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.allTriggers
import elnovia.model.performAction
import elnovia.model.presentation
import elnovia.readNonReactive
import elnovia.ui.components.editor.EditorData
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.InputStateMachine
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Window

/**
 * The key input of a terminal's editor: keys go to the shell through [keyEncoder], the triggers that
 * [terminalInputStateMachine] keeps for the window run as actions of the context the handler is given (the focus path
 * of the terminal's editor, with its own actions: [actionContextCollector] sits above them). Input is left to others
 * while the context menu takes Escape, the output is immutable or an interline has the focus.
 */
internal class TerminalKeyInputHandler(
  private val menuVisible: Cell<Boolean>,
  private val isImmutable: Boolean,
  private val editorData: Cell<EditorData>,
  private val actionContextCollector: ActionContextCollector,
  private val input: SendChannel<Blob>,
  private val composableTextCell: StateCell<String>,
  private val terminalInputStateMachine: InputStateMachine,
  private val keyEncoder: TerminalKeyEncoder,
  private val window: Window,
  private val useMacOptionAsMeta: Boolean,
) : (HandlerScope, InputEvent) -> Propagate {
  override fun invoke(handlerScope: HandlerScope, inputEvent: InputEvent): Propagate {
    if (skipProcessingInput(inputEvent, menuVisible, isImmutable, editorData)) return Propagate.CONTINUE
    // On macOS a released middle mouse button pastes.
    if (Os.local().isMacos && inputEvent is InputEvent.RawMouseInput && inputEvent.button == MouseButton.Middle &&
        inputEvent.state == ElementState.Released) {
      // The context is collected at event time, so the paste acts on the current focus and selection.
      return actionContextCollector.collectActionContext().performAction(CommonTrigger.Paste)
    }
    // The composing text is read without subscribing, so input handling causes no recomposition.
    return processKeyboardInput(
      inputEvent,
      input,
      composableTextCell.readNonReactive(),
      terminalInputStateMachine,
      keyEncoder,
      window,
      useMacOptionAsMeta,
    ) {
      // An action of the focus path that answers the trigger (the terminal's own) has it alone: the editors' registered
      // Copy (of the caret's line) never takes the Ctrl+C that the terminal's Copy, with nothing selected, leaves to the shell.
      // It runs through the context's action manager, as from the window's key path (in the scope where a db is bound)
      val context = handlerScope.actionContext
      val own = context.getAllWeighted(CommonDataKeys.contextActions).filter { this in allTriggers(it.value) }
      if (own.isEmpty()) context.performAction(this)
      else if (own.sortedDescending().any { presentation(it.value, context)?.enabled == true && context.performAction(it.value) == Propagate.STOP }) Propagate.STOP
      else Propagate.CONTINUE
    }
  }
}
