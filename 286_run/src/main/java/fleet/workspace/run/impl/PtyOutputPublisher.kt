/*
 * Publishes run output as a PTY output entity, but only for processes that run with a
 * pseudo-terminal.
 */
package fleet.workspace.run.impl

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.workspace.run.api.PtyOutputEntity
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.TerminalOutputEntity
import fleet.common.run.api.output.EntityWithOutput

class PtyOutputPublisher(private val pluginScope: PluginScope) : OutputPublisher {
  /**
   * Non-PTY processes yield null; otherwise the entity is created inside a change transaction, and
   * the cast throws if the run node is not an EntityWithOutput.
   */
  override suspend fun publishOutput(output: RunOutput): TerminalOutputEntity? = if (output.execApiProcess.pty) change {
    PtyOutputEntity(output.execApiProcess, output.runNodeEntity as EntityWithOutput, pluginScope)
  }
  else null
}
