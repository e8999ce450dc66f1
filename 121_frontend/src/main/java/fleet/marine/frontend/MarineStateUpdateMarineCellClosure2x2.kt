/*
 * Wraps a call to propagateNotebookUpdates on a run node as a suspending block that takes a
 * coroutine scope. The plugin scope, state cell and history are fixed when the block is
 * constructed.
 */
package fleet.marine.frontend

import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.History
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

internal class MarineStateUpdateMarineCellClosure2x2(private val outputHolder: EntityWithOutput,
                                                     private val pluginScope: PluginScope,
                                                     private val marineState: StateCell<MarineState>,
                                                     private val history: Map<UID, History>) : suspend (CoroutineScope) -> Unit {
  /**
   * The output holder must be a SequentialRunNodeEntity; any other kind makes this cast throw
   * ClassCastException when the block runs.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    (outputHolder as SequentialRunNodeEntity).propagateNotebookUpdates(pluginScope, marineState, history)
  }
}
