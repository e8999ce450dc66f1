/*
 * Acts as a menu action: it resolves the editor model from the perform scope and applies a
 * mutation built from the visible offsets cell and the terminal state.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import elnovia.Cell
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class TerminalMenuActionsMenuActionsClosure6x1(
  private val editorModel: Requirement<EditorModel>,
  private val visibleOffsets: Cell<VisibleOffsets>,
  private val terminalState: TerminalState,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    val runtime = callback.getValue(editorModel)
    // Both values are passed on unchanged, and the nested closure decides what the mutation does.
    runtime.mutate(TerminalMenuActionsMenuActionsClosure6x1x1(visibleOffsets, terminalState))
  }
}
