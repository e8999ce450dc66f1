/*
 * Packages the state cell, stdin channel, output holder, history and plugin scope that
 * consumeInputTo needs. It runs them as a suspending block that receives a coroutine scope. The
 * block can be handed to a coroutine launcher.
 */
package fleet.marine.frontend

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.History
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import elnovia.StateCell

internal class MarineStateUpdateMarineCellClosure2x1(private val marineState: StateCell<MarineState>,
                                                     private val input: SendChannel<StdinCommand>,
                                                     private val outputHolder: EntityWithOutput,
                                                     private val history: Map<UID, History>,
                                                     private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  /**
   * The block stays suspended for as long as consumeInputTo does. The coroutine scope it receives
   * is not passed on.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    consumeInputTo(marineState, input, outputHolder, history, pluginScope)
  }
}
