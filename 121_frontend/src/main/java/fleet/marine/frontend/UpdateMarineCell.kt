package fleet.marine.frontend

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.History
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import elnovia.StateCell

/**
 * Keeps the notebook state of [outputHolder] up to date until cancelled: the cells' commands go to
 * [input], notebook changes and terminal output go into [marineState]. The line history of each cell
 * is shared by the three jobs.
 */
internal suspend fun updateMarineCell(
  outputHolder: EntityWithOutput,
  input: SendChannel<StdinCommand>,
  output: ReceiveChannel<List<TerminalCommand>>,
  marineState: StateCell<MarineState>,
  pluginScope: PluginScope,
) {
  val history: Map<UID, History> = ConcurrentHashMap()
  coroutineScope {
    launch { MarineStateUpdateMarineCellClosure2x1(marineState, input, outputHolder, history, pluginScope)(this) }
    launch { MarineStateUpdateMarineCellClosure2x2(outputHolder, pluginScope, marineState, history)(this) }
    launch { MarineStateUpdateMarineCellClosure2x3(outputHolder, output, history, marineState, pluginScope)(this) }
  }
}
