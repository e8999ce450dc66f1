/*
 * When the entity has Alacritty output, starts a saga tied to the plugin scope and that entity
 * which feeds stdin commands to the process as input, then returns the terminal commands after the
 * given timestamp.
 */
package fleet.workspace.run.api

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.run.AlacrittyControl
import fleet.workspace.run.impl.OutputAttacher
import fleet.workspace.run.impl.terminal.terminalCommands
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.takeWhile

class AlacrittyOutputAttacher(private val pluginScope: PluginScope) : OutputAttacher {
  override suspend fun attach(
    entityWithOutput: EntityWithOutput,
    stdin: Flow<StdinCommand>,
    lastTimestamp: Long,
  ): Flow<List<TerminalCommand>>? {
    // Entities without Alacritty output get null rather than a flow.
    val entity = entityWithOutput.alacrittyOutputEntity ?: return null
    // Forward stdin to the process for as long as it keeps running
    saga(pluginScope, entity) {
      // takeWhile checks isRunning before each command, so the first command that arrives after
      // the process exits ends collection without being sent.
      stdin.takeWhile { entity.process.isRunning() }.collect { command ->
        entity.process.control.send(AlacrittyControl.Input(command.data))
      }
    }
    return entity.terminalCommands(lastTimestamp)
  }
}
