/*
 * Captures what consumeOutput needs and runs it as a suspending block over a coroutine scope: the
 * output holder, a channel of terminal-command batches, the history, the state cell and the plugin
 * scope.
 */
package fleet.marine.frontend

import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.History
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import elnovia.StateCell

internal class MarineStateUpdateMarineCellClosure2x3(private val outputHolder: EntityWithOutput,
                                                     private val output: ReceiveChannel<List<TerminalCommand>>,
                                                     private val history: Map<UID, History>,
                                                     private val marineState: StateCell<MarineState>,
                                                     private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  /**
   * Each receive from output yields a list, so one element can carry several terminal commands.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    consumeOutput(outputHolder, output, history, marineState, pluginScope)
  }
}
