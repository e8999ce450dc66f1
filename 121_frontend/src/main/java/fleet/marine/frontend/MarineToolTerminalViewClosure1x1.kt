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
import fleet.frontend.run.impl.terminal.view.defaultTerminalFloatingToolbar
import elnovia.StateCell
import elnovia.memo

internal class MarineToolTerminalViewClosure1x1(private val runNode: EntityWithOutput,
                                                private val isAlternativeBuffer: StateCell<Boolean>,
                                                private val mainSelectorState: StateCell<MarineCellFocus>,
                                                private val alternativeSelectorState: StateCell<Any?>) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // The main buffer uses MarineRenderer and the alternative buffer uses FleetTerminalRenderer,
    // both bound to the current plugin scope.
    val mainBufferRenderer: TerminalRenderer = MarineRenderer(boxScope.current(localPluginScope))
    val alternativeBufferRenderer: TerminalRenderer = FleetTerminalRenderer(boxScope.current(localPluginScope))
    // With an empty id, the view keys are just "main" and "alternative".
    val viewId: String = ""
    // memo keeps both states across recompositions, so switching buffers does not recreate them.
    val (mainState, alternativeState) = boxScope.memo {
      createTerminalStates(runNode, mainBufferRenderer, alternativeBufferRenderer, isAlternativeBuffer, viewId)
    }
    when(val cell = run {
      // Reading the cell here makes this block rerun whenever the buffer flag changes; only one
      // buffer view is shown at a time.
      if ((boxScope).read(isAlternativeBuffer)) {
        with(alternativeBufferRenderer) {
          boxScope.terminalView("alternative" + viewId, runNode, alternativeState, alternativeSelectorState)
        }
        // The class check always holds here, so the alternative buffer always gets the search
        // panel.
        if (TerminalState::class == TerminalState::class) BufferBasedTerminalViewCell.Terminal(alternativeState)
        else BufferBasedTerminalViewCell.Unknown(alternativeState)
      }
      else {
        with(mainBufferRenderer) {
          boxScope.terminalView("main" + viewId, runNode, mainState, mainSelectorState)
        }
        // The main buffer yields a Terminal cell only if MarineState is TerminalState, and the
        // cast relies on that match; otherwise no search panel is drawn.
        @Suppress("UNCHECKED_CAST")
        if (MarineState::class == TerminalState::class) BufferBasedTerminalViewCell.Terminal(mainState as StateCell<TerminalState>)
        else BufferBasedTerminalViewCell.Unknown(mainState)
      }
    }) {
      is BufferBasedTerminalViewCell.Terminal -> boxScope.TerminalSearchPanelWithFloatingToolbar(cell.cell, runNode, defaultTerminalFloatingToolbar)
      is BufferBasedTerminalViewCell.Unknown -> {}
    }
  }
}
