/*
 * Two composables draw a run node's output as a terminal. The first builds a FleetTerminalRenderer
 * from the caller's options, then, under the node's uid, keeps a durable alternate-buffer flag per
 * viewId and a focus-place cell bound through a FocusBinding, and passes them to
 * OutputViewBoxContent inside a Box. The second tags its content with the state cell and focus
 * node as test data, draws terminalView, sends each size change to the node's terminal, and marks
 * TERMINAL_READY once the document holds text.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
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

@Composable
internal fun ElnoviaContext.outputView(
  runNode: EntityWithOutput,
  viewId: String = "",
  softWrapEnabled: Boolean = true,
  isHorizontallyScrollable: Boolean = false,
  isClearTerminalEnabled: ((RunConfigEntity?, EntityWithOutput) -> Boolean)? = null,
  onClearTerminal: ((PluginScope, EntityWithOutput, TerminalState) -> Unit)? = null,
  enableInputHandler: Boolean = true,
  extensibleFloatingToolbar: @Composable ElnoviaContext.(runEntity: RunNodeEntity?, outputEntity: EntityWithOutput) -> Unit = DefaultTerminalFloatingToolbar
) {
  // The renderer takes the plugin scope current in this composition, and the clear-terminal hooks
  // stay null unless the caller gives them.
  val renderer = FleetTerminalRenderer(
    runScope = getCurrent(localPluginScope),
    softWrapEnabled = softWrapEnabled,
    isHorizontallyScrollable = isHorizontallyScrollable,
    isClearTerminalEnabled = isClearTerminalEnabled,
    onClearTerminal = onClearTerminal,
    enableInputHandler = enableInputHandler
  )

  // State created below is grouped under the node's uid.
  scope(runNode.deprecatedUid()) {
    // The key adds viewId, so two views of one node keep separate flags: viewId "" gives
    // "isAlternativeBuffer", and "2" gives "isAlternativeBuffer2". The flag starts as false.
    val isAlternativeBuffer = durableState(runNode, "isAlternativeBuffer$viewId") { false }

    // The place of the view that has the focus (EditorLayoutFocusPlace: the terminal or its search panel, which Find
    // selects); null before any.
    val selectorState = state<Any?> { null }
    // Reader and writer wrap the same cell, so focus is read from and written to one place, and
    // remember keeps one binding across recompositions.
    val focusBinding = remember { FocusBinding(SelectorStateReader(selectorState), SelectorStateWriter(selectorState)) }

    // propagateMinConstraints passes the Box's minimum size on to its content.
    Box(modifier = Modifier.focusBinding(focusBinding), propagateMinConstraints = true,
        content = OutputViewBoxContent(runNode, isAlternativeBuffer, renderer, selectorState, viewId, extensibleFloatingToolbar))

  }
}

@Composable
fun ElnoviaContext.outputView(
  viewId: String,
  runNode: EntityWithOutput,
  stateCell: Cell<TerminalState>,
  selectorState: StateCell<Any?>,
  isHorizontallyScrollable: Boolean = false,
  isClearTerminalEnabled: ((RunConfigEntity?, EntityWithOutput) -> Boolean)? = null,
  onClearTerminal: ((PluginScope, EntityWithOutput, TerminalState) -> Unit)? = null,
  enableInputHandler: Boolean = true
) {
  withModifier(Modifier.testData(TerminalViewKeys.stateCell, stateCell).testData(TerminalViewKeys.focusRef, focusNode)) {
    // The view's size in columns and rows goes to the run node's terminal (WindowSizeUpdate).
    val pluginScope = getCurrent(localPluginScope)
    // The callback gets the new width in columns and height in rows.
    terminalView(viewId, runNode, stateCell, selectorState, isHorizontallyScrollable, isClearTerminalEnabled, onClearTerminal, enableInputHandler, { terminalWidthColumns, terminalHeightRows ->
      pluginScope.sendWindowUpdate(runNode, terminalWidthColumns, terminalHeightRows)
    })
    // The read does not subscribe, so text that arrives later does not rerun this check by itself,
    // and an empty document (0 chars) skips the checkpoint.
    if (stateCell.readNonReactive().simpleEditorState.document.text.charCount > 0) {
      LaunchedOnFirstFrameFinished(Checkpoint.TERMINAL_READY)
    }
  }
}
