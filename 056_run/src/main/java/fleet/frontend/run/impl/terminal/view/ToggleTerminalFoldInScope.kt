/*
 * Lets a PluginScope receiver toggle a terminal fold by passing itself and each argument unchanged
 * to toggleTerminalFold.
 */
package fleet.frontend.run.impl.terminal.view

import andel.intervals.Interval
import andel.lines.Fold
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.kernel.plugins.PluginScope
import elnovia.Cell
import elnovia.ui.components.editor.EditorModel

internal suspend fun PluginScope.toggleTerminalFoldInScope(
  editorModel: EditorModel,
  terminalState: Cell<TerminalState>,
  foldId: Long?,
  interval: Interval<Long, Fold>,
) {
  // A null foldId is passed through as is.
  toggleTerminalFold(this, editorModel, terminalState, foldId, interval)
}
