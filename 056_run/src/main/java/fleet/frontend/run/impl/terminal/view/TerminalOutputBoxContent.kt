/*
 * Composable box content that shows a run node's terminal output together with a search panel and
 * floating toolbar. Each call creates both the main and the alternative terminal states, then
 * reads isAlternativeBuffer to pick one. The chosen state's terminal view is rendered under an id
 * made from a buffer prefix plus viewId, and that same state goes to the search panel. The
 * selector state cell is passed to whichever view is shown.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.BufferBasedTerminalViewCell
import fleet.frontend.run.impl.terminal.FleetTerminalRenderer
import fleet.frontend.run.impl.terminal.TerminalSearchPanelWithFloatingToolbar
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.createTerminalStates
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo

private class TerminalOutputBoxContent(
  val runNode: EntityWithOutput,
  val isAlternativeBuffer: StateCell<Boolean>,
  val renderer: FleetTerminalRenderer,
  val selectorState: StateCell<Any?>,
  val viewId: String,
  val toolbar: @Composable ElnoviaContext.(
    runDefinition: RunNodeEntity?,
    runNode: EntityWithOutput,
  ) -> Unit,
  ) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope): Unit = run {
    // The cast requires the BoxScope passed in to also be an ElnoviaContext, otherwise a
    // ClassCastException is thrown before anything renders.
    boxScope as ElnoviaContext
    // the same renderer serves both the main and the alternative buffer
    val (mainState, alternativeState) =
      boxScope.createTerminalStates(runNode, renderer, renderer, isAlternativeBuffer, viewId)
    val bufferBasedTerminalViewCell: BufferBasedTerminalViewCell<out TerminalState> =
      if (boxScope.read(isAlternativeBuffer)) {
        with(renderer) {
          boxScope.terminalView(
            "alternative$viewId",
            runNode,
            alternativeState,
            selectorState)
        }
        BufferBasedTerminalViewCell.Terminal(alternativeState)
      }
      else {
        with(renderer) {
          boxScope.terminalView("main$viewId",
                                runNode,
                                mainState,
                                selectorState)
        }
        BufferBasedTerminalViewCell.Terminal(mainState)
      }
    // Both branches above build Terminal, so the Unknown arm does nothing here.
    when (val terminalStateCell = bufferBasedTerminalViewCell) {
      is BufferBasedTerminalViewCell.Terminal ->
        boxScope.TerminalSearchPanelWithFloatingToolbar(terminalStateCell.cell,
                                                        runNode,
                                                        toolbar)
      is BufferBasedTerminalViewCell.Unknown -> Unit
    }
  }
}
