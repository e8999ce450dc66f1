/*
 * Connects an entity's pty output to a consumer. Incoming stdin commands are forwarded as raw
 * bytes into the pty input channel inside a saga. The entity's terminal command flow, starting
 * from the given timestamp, is returned.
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
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.takeWhile

class PtyOutputAttacher(private val pluginScope: PluginScope) : OutputAttacher {
  /**
   * Returns null when the entity has no pty output, and then no saga is started.
   */
  override suspend fun attach(
    entityWithOutput: EntityWithOutput,
    stdin: Flow<StdinCommand>,
    lastTimestamp: Long
  ): Flow<List<TerminalCommand>>? = entityWithOutput.ptyOutputEntity?.run {
    // Forward stdin to the pty input while the process is still running
    saga(pluginScope, this) {
      // The running check runs on each arriving command, so the first command after the process
      // stops ends collection and is not sent.
      stdin.takeWhile { execApiProcess.isRunning }.collect {
        input.send(it.data.bytes)
      }
    }
    this.terminalCommands(lastTimestamp)
  }
}
