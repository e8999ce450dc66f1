package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.clipboard.EditorClipboardActions
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds

/*
 * The key-event selector of a terminal view, moved out of TerminalView.kt: nothing calls
 * createTerminalView or builds a TerminalView, and they need names that no file declares
 * (Lifespan, localLifespan, rxsink, a KeyEvent with triggers). The private floating toolbar
 * below repeats the public DefaultTerminalFloatingToolbar of TerminalView.4.kt.
 */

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
