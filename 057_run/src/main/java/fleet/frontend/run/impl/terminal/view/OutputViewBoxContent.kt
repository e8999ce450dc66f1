/*
 * Draws a run node's terminal output inside a box. It builds a main buffer state and an alternate
 * buffer state. It draws whichever one the showAltBuff cell selects. It then attaches the search
 * panel and floating toolbar to the drawn buffer. Reading showAltBuff inside composition means a
 * change to that cell switches the view between the two buffers.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.BufferBasedTerminalViewCell
import fleet.frontend.run.impl.terminal.FleetTerminalRenderer
import fleet.frontend.run.impl.terminal.TerminalRenderer
import fleet.frontend.run.impl.terminal.TerminalSearchPanelWithFloatingToolbar
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.createTerminalStates
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo

internal class OutputViewBoxContent(
  private val runNode: EntityWithOutput,
  private val showAltBuff: StateCell<Boolean>,
  private val renderer: FleetTerminalRenderer,
  private val searchState: StateCell<Any?>,
  private val viewId: String,
  private val toolbar: @Composable ElnoviaContext.(RunNodeEntity?, EntityWithOutput) -> Unit,
) : @Composable (BoxScope) -> Unit {

  @Composable override fun invoke(layout: BoxScope) {
    // The cast requires the BoxScope passed in to also be an ElnoviaContext; any other scope
    // throws ClassCastException.
    val scope = layout as ElnoviaContext

    // The same renderer fills both renderer parameters, and showAltBuff and viewId pass through so
    // both buffer states are tied to this view.
    val (localState, altBuffState) =
      scope.createTerminalStates(
        runNode,
        renderer,
        renderer,
        showAltBuff,
        viewId,
      )

    // Both buffers are drawn by the same renderer and share one search state.
    val currentTerminalCell: BufferBasedTerminalViewCell<out TerminalState> = if (scope.read(showAltBuff)) {
      with(renderer) {
        scope.terminalView(
          "alternative$viewId",
          runNode,
          altBuffState,
          searchState,
        )
      }
      BufferBasedTerminalViewCell.Terminal(altBuffState)
    }
    else {
      with(renderer) {
        scope.terminalView(
          "main$viewId",
          runNode,
          localState,
          searchState,
        )
      }
      BufferBasedTerminalViewCell.Terminal(localState)
    }

    // Both branches above build Terminal, so the search panel always wraps the buffer just drawn;
    // Unknown would draw nothing extra.
    when (val terminalViewCell = currentTerminalCell) {
      is BufferBasedTerminalViewCell.Terminal<*> -> {
        scope.TerminalSearchPanelWithFloatingToolbar(
          terminalViewCell.cell,
          runNode,
          toolbar
        )
      }
      is BufferBasedTerminalViewCell.Unknown -> Unit
    }
  }
}
