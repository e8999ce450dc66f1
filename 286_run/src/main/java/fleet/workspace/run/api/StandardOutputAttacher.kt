/*
 * Turns an entity's standard output into a flow of terminal command batches, or returns null when
 * the entity has no standard output entity.
 */
package fleet.workspace.run.api

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.withEntities
import fleet.workspace.run.impl.OutputAttacher
import fleet.workspace.run.impl.terminal.sendCommandsWithBatching
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow

object StandardOutputAttacher : OutputAttacher {
  /**
   * The stdin flow is not read. The returned channel flow binds the standard output entity with
   * withEntities and forwards its history flow through sendCommandsWithBatching, passing
   * lastTimestamp.
   */
  override suspend fun attach(entityWithOutput: EntityWithOutput, stdin: Flow<StdinCommand>, lastTimestamp: Long): Flow<List<TerminalCommand>>? {
    val standardOutputEntity = entityWithOutput.standardOutputEntity ?: return null
    return channelFlow {
      withEntities(standardOutputEntity) {
        // The second argument is a new state flow fixed at Long.MAX_VALUE that nothing else holds.
        sendCommandsWithBatching(lastTimestamp, MutableStateFlow(Long.MAX_VALUE), this@channelFlow, standardOutputEntity.historyFlow)
      }
    }
  }
}
