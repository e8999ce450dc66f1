/*
 * Gives a client the terminal output of an entity that has an Alacritty output entity. It looks up
 * that entity, starts a saga tied to it that forwards stdin to it, and returns its terminal
 * command flow from lastTimestamp.
 */
package fleet.workspace.run.api

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.workspace.run.impl.OutputAttacher
import fleet.workspace.run.impl.terminal.terminalCommands
import kotlinx.coroutines.flow.Flow

class AlacrittyOutputAttacher(private val pluginScope: PluginScope) : OutputAttacher {
  override suspend fun attach(
    entityWithOutput: EntityWithOutput,
    stdin: Flow<StdinCommand>,
    lastTimestamp: Long,
  ): Flow<List<TerminalCommand>>? {
    // Returns null instead of a flow when no Alacritty output entity is found.
    val entity = getAlacrittyOutputEntity(entityWithOutput) ?: return null
    // Forwards stdin to the terminal for as long as the output entity lives
    pluginScope.saga(entity) { alacrittyAttachSaga(stdin, entity) }
    // The saga above runs on its own, so this flow is returned without waiting for any stdin.
    return entity.terminalCommands(lastTimestamp)
  }
}
