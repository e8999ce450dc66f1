/*
 * Toggles a terminal fold when a perform callback fires. It reads the editor model, fold id and
 * fold interval from the callback's requirements, then passes them to toggleTerminalFold together
 * with the plugin scope and the terminal state cell.
 */
package fleet.frontend.run.impl.terminal.view

import andel.intervals.Interval
import andel.lines.Fold
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.Cell
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class ToggleFoldCallback(
  private val pluginScope: PluginScope,
  private val editorModel: Requirement<EditorModel>,
  private val terminalState: Cell<TerminalState>,
  private val foldIdKey: Requirement<Long?>,
  private val foldDataKey: Requirement<Interval<Long, Fold>?>,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    // The toggle runs in a coroutine launched on the callback's scope, so invoke returns without
    // waiting for it; a null fold id or interval is passed through unchanged.
    callback.coroutineScope.launch {
      toggleTerminalFold(
        pluginScope = pluginScope,
        editorModel = callback.getValue(editorModel),
        terminalState = terminalState,
        foldId = callback.getValue(foldIdKey),
        foldData = callback.getValue(foldDataKey),
      )
    }
  }
}
