/*
 * Scrolls the terminal up by one line: it resolves the editor model from the perform scope and
 * calls terminalScrollUp inside its mutate block.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.frontend.run.impl.terminal.VisibleOffsets
import elnovia.Cell
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class TerminalMenuActionsMenuActionsClosure8x1(
  private val editorModel: Requirement<EditorModel>,
  private val visibleOffsets: Cell<VisibleOffsets>,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    val runtime = callback.getValue(editorModel)
    runtime.mutate {
      // The step is a fixed single line, unlike the height-based page scroll.
      this.terminalScrollUp(visibleOffsets, 1)
    }
  }
}
