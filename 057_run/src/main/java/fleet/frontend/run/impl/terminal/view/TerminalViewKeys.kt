package fleet.frontend.run.impl.terminal.view

import fleet.compose.theme.TestDataKeys
import fleet.frontend.run.impl.terminal.TerminalState
import elnovia.Cell
import elnovia.ui.core.FocusNode

/**
 * Keys are namespaced under "terminal.view" so tests can find a terminal's state cell and the
 * focus node of its view.
 */
object TerminalViewKeys : TestDataKeys("terminal.view") {
  val stateCell = key<Cell<TerminalState>>("state.cell")
  val focusRef = key<FocusNode>("focus.ref")
}
