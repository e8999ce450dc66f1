package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

/**
 * Floats over the top-end corner of a terminal: the search panel of its text, while a search is
 * open for [outputHolder], and the [toolbar] of the run node.
 */
@Composable
fun ElnoviaContext.TerminalSearchPanelWithFloatingToolbar(
  terminalCell: Cell<TerminalState>,
  outputHolder: EntityWithOutput,
  toolbar: @Composable ElnoviaContext.(RunNodeEntity?, EntityWithOutput) -> Unit,
) {
  boundary(TerminalRendererTerminalSearchPanelWithFloatingToolbarClosure1x1(outputHolder, terminalCell, toolbar))
}
