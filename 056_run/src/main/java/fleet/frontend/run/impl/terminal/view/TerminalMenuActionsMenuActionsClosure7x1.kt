/*
 * Pages the terminal view downward: it resolves the editor model from the perform scope and,
 * inside one mutation, moves the visible offsets by the terminal's height.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import elnovia.Cell
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class TerminalMenuActionsMenuActionsClosure7x1(
  private val editorModel: Requirement<EditorModel>,
  private val visibleOffsets: Cell<VisibleOffsets>,
  private val terminalState: TerminalState,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    val runtime = callback.getValue(editorModel)
    // The height is read from terminalState when this block runs, not when the action object is
    // built.
    runtime.mutate {
      // Scroll down by the terminal's height.
      this.terminalScrollDown(visibleOffsets, terminalState.height)
    }
  }
}
