/*
 * Declares a suspending hook that turns an entity's output, given a stdin flow and last timestamp,
 * into terminal-command batches, or null.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import kotlinx.coroutines.flow.Flow

interface OutputAttacher {
  suspend fun attach(entityWithOutput: EntityWithOutput,
                     stdin: Flow<StdinCommand>,
                     lastTimestamp: Long): Flow<List<TerminalCommand>>?
}
