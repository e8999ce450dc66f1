package fleet.marine.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.localPluginScope
import fleet.frontend.run.impl.terminal.BufferBasedTerminalViewCell
import fleet.frontend.run.impl.terminal.FleetTerminalRenderer
import fleet.frontend.run.impl.terminal.TerminalRenderer
import fleet.frontend.run.impl.terminal.TerminalSearchPanelWithFloatingToolbar
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.createTerminalStates
import fleet.frontend.run.impl.terminal.view.DefaultTerminalFloatingToolbar
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo

internal class MarineToolTerminalViewClosure1x1(private val runNode: EntityWithOutput,
                                                private val isAlternativeBuffer: StateCell<Boolean>,
                                                private val mainSelectorState: StateCell<MarineCellFocus?>,
                                                private val alternativeSelectorState: StateCell<Any?>) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // The box of an elnovia layout is an elnovia context itself; the root context otherwise.
    val context = (boxScope as? ElnoviaContext) ?: ElnoviaContext.Root
    // The main buffer uses MarineRenderer and the alternative buffer uses FleetTerminalRenderer,
    // both bound to the current plugin scope.
    val mainBufferRenderer: TerminalRenderer<MarineState, MarineCellFocus?> = MarineRenderer(context.current(localPluginScope))
    val alternativeBufferRenderer: TerminalRenderer<TerminalState, Any?> = FleetTerminalRenderer(context.current(localPluginScope))
    // With an empty id, the view keys are just "main" and "alternative".
    val viewId: String = ""
    // memo keeps both states across recompositions, so switching buffers does not recreate them.
    // The states are made by a composable (it starts the jobs that fill them), so the composable
    // form of memo is taken.
    val terminalStates: @Composable ElnoviaContext.() -> Pair<StateCell<MarineState>, StateCell<TerminalState>> = {
      createTerminalStates(runNode, mainBufferRenderer, alternativeBufferRenderer, isAlternativeBuffer, viewId)
    }
    val (mainState, alternativeState) = context.memo(terminalStates)
    when(val cell = run {
      // Reading the cell here makes this block rerun whenever the buffer flag changes; only one
      // buffer view is shown at a time.
      if (context.read(isAlternativeBuffer)) {
        with(alternativeBufferRenderer) {
          context.terminalView("alternative" + viewId, runNode, alternativeState, alternativeSelectorState)
        }
        // The alternative buffer holds a terminal state, so it always gets the search panel.
        BufferBasedTerminalViewCell.Terminal(alternativeState)
      }
      else {
        with(mainBufferRenderer) {
          context.terminalView("main" + viewId, runNode, mainState, mainSelectorState)
        }
        // The main buffer holds the notebook state, which is no terminal state, so no search
        // panel is drawn for it.
        BufferBasedTerminalViewCell.Unknown
      }
    }) {
      is BufferBasedTerminalViewCell.Terminal -> context.TerminalSearchPanelWithFloatingToolbar(cell.cell, runNode, DefaultTerminalFloatingToolbar)
      is BufferBasedTerminalViewCell.Unknown -> {}
    }
  }
}
