package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.testData
import fleet.frontend.localPluginScope
import fleet.frontend.run.impl.terminal.FleetTerminalRenderer
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.reporting.Checkpoint
import fleet.frontend.ui.reporting.LaunchedOnFirstFrameFinished
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.clipboard.EditorClipboardActions
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.remember
import elnovia.scope
import elnovia.state
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.ui.withModifier
import elnovia.ui.core.focusNode

internal fun ElnoviaContext.outputView(
  runNode: EntityWithOutput,
  viewId: String = "",
  softWrapEnabled: Boolean = true,
  isHorizontallyScrollable: Boolean = false,
  isClearTerminalEnabled: ((RunConfigEntity, EntityWithOutput) -> Boolean)? = null,
  onClearTerminal: ((PluginScope, EntityWithOutput, TerminalState) -> Unit)? = null,
  enableInputHandler: Boolean = true,
  toolbar: (ElnoviaContext.(runEntity: RunNodeEntity, outputEntity: EntityWithOutput) -> Unit) = DefaultTerminalFloatingToolbar
) {
  val renderer = FleetTerminalRenderer(
    runScope = getCurrent(localPluginScope),
    softWrapEnabled = softWrapEnabled,
    isHorizontallyScrollable = isHorizontallyScrollable,
    isClearTerminalEnabled = isClearTerminalEnabled,
    onClearTerminal = onClearTerminal,
    enableInputHandler = enableInputHandler
  )

  // Scoping by the node's uid keeps the state below tied to that run node.
  scope(runNode.deprecatedUid()) {
    // The viewId suffix keeps the flag separate for several views of the same run node.
    val isAlternativeBuffer = durableState(runNode, "isAlternativeBuffer$viewId") { false }

    // Null means the selector is closed; any non-null value means it is open.
    val selectorState = state<Any?> { null }
    val focusBinding = remember {
      // Gaining focus opens the selector by setting it to true; the state is reset to null only
      // when focus goes from true to false.
      FocusBinding({
        selectorState.update { true }
      }, { old, new ->
        if (old == true) {
          if (new == false) {
            selectorState.update { null }
          }
        }
      })
    }

    Box(modifier = Modifier.focusBinding(focusBinding), propagateMinConstraints = true) {
      content(runNode, isAlternativeBuffer, renderer, selectorState, viewId, toolbar)
    }

  }
}

fun ElnoviaContext.outputView(
  viewId: String,
  runNode: EntityWithOutput,
  stateCell: Cell<TerminalState>,
  selectorState: StateCell<Any?>,
  isHorizontallyScrollable: Boolean = false,
  isClearTerminalEnabled: ((RunConfigEntity, EntityWithOutput) -> Boolean)? = null,
  onClearTerminal: ((PluginScope, EntityWithOutput, TerminalState) -> Unit)? = null,
  enableInputHandler: Boolean = true
) {
  withModifier(Modifier.testData(TerminalViewKeys.stateCell, stateCell).testData(TerminalViewKeys.focusRef, focusNode)) {
    terminalView(viewId, runNode, stateCell, selectorState, isHorizontallyScrollable, isClearTerminalEnabled, onClearTerminal, enableInputHandler, { runEntity, _ ->
      this@withModifier.terminalFloatingToolbarDefault(runEntity, runNode)
    })
    // The ready checkpoint is reported only once the document holds text, so an empty terminal
    // never reports it.
    if (stateCell.readNonReactive().simpleEditorState.document.text.charCount > 0) {
      LaunchedOnFirstFrameFinished(Checkpoint.TERMINAL_READY)
    }
  }
}

internal fun ElnoviaContext.createTerminalView(
  name: String,
  outputEntity: EntityWithOutput,
): TerminalView {
  // Keying by the output entity gives each entity its own view; remember then keeps that instance,
  // so the plug below runs only once per entity.
  key(outputEntity) {
    val lifespan = localLifespan.current

    return remember {
      TerminalView(Modifier, name, this@createTerminalView, lifespan).apply {
        outputEntityPlugRX.plug(outputEntity)
      }
    }
  }
}

private fun KeyEvent.isTerminalTrigger(): Boolean {
  return triggers.any { key in it }
}

/**
 * A trigger counts here only if it is in the smart-terminal set and not also in the terminal set,
 * so terminal triggers win on overlap.
 */
internal fun KeyEvent.isTriggerHandledBySmartTerminal(): Boolean =
  triggers.any { key in triggersHandledBySmartTerminals - terminalTriggers }

private val terminalTriggers = setOf(
  TerminalActionIds.Clear.id,
  FleetActionIds.ToggleTerminal.id,
  CommonTrigger.SelectAllTerminal,
  CommonTrigger.Find,
  TerminalActionIds.Copy.id,
  TerminalActionIds.Paste.id,
  EditorClipboardActions.PasteFromXClipboard.id,
  FleetActionIds.ShowGotoPanel.id,
  FleetActionIds.ShowGotoActionPanel.id,
  CommonTrigger.Cancel,
  FleetActionIds.ZoomIn.id,
  FleetActionIds.ZoomOut.id,
  CommonTrigger.ShiftPageUp,
  CommonTrigger.ShiftPageDown,
  CommonTrigger.MoveLineUp,
  CommonTrigger.MoveLineDown
)

private val triggersHandledBySmartTerminals = setOf(
  CommonTrigger.Paste
)

private val DefaultTerminalFloatingToolbar: (ElnoviaContext.(runEntity: RunNodeEntity, outputEntity: EntityWithOutput) -> Unit) = { runEntity, outputEntity ->
  terminalFloatingToolbarDefault(runEntity, outputEntity)
}

internal class TerminalView(
  modifier: Modifier,
  name: String,
  @Suppress("UNUSED_PARAMETER")
  scopeKey: Any,
  lifespan: Lifespan,
) {

  val textState = MutableStateFlow(TextFieldValue())

  //todo is it only a Boolean, or can this be e.g. a runnable?
  //todo should this be a List, not a StateFlow?
  val selectorState = MutableStateFlow<Any?>(null)

  @Suppress("RedundantSuspendModifier")
  suspend fun handleKey(scope: PluginScope, keyEvent: KeyEvent): Boolean = when {
    // Any key event closes the selector before it is classified, so the selector only ever
    // intercepts a single key event.
    selectorState.value != null -> {
      selectorState.value = null
      when {
        keyEvent.isTriggerHandledBySmartTerminal() -> false // pass it to smart terminals

        keyEvent.isTerminalTrigger() -> false // trigger is supported

        // Key-down events outside both trigger sets are consumed while the selector is open; other
        // event types still pass through.
        keyEvent.type == KeyEventType.KeyDown -> {
          // if user types any key besides what is allowed in a terminal (clear, selectAll, copy, paste, pasteFromX11Clipboard)
          // handle it to avoid accidental scroll to output view
          // this doesn't change anything in a terminal
          true
        }

        else -> false // handle no key events, to avoid side effects to terminal view and editor view
      }
    }

    else -> {
      false // if selector isn't open -> let editor handle key
    }
  }

  val outputEntityPlugRX = rxsink<EntityWithOutput?>(null)
}
