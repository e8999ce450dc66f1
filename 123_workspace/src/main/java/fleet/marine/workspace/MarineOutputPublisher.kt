/*
 * Publishes run output only for marine processes, by creating a MarineOutputEntity and returning
 * its linked alacritty output.
 */
package fleet.marine.workspace

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.change
import fleet.marine.common.isMarine
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.TerminalOutputEntity
import fleet.workspace.run.impl.OutputPublisher

object MarineOutputPublisher: OutputPublisher {
  override suspend fun publishOutput(output: RunOutput): TerminalOutputEntity? {
    // Yields null when there is no alacritty process or isMarine rejects it.
    return output.alacrittyProcess?.takeIf(::isMarine)?.let { marineProcess ->
      change {
        // The cast throws inside the change if the run node entity does not implement
        // EntityWithOutput.
        MarineOutputEntity(marineProcess, output.runNodeEntity as EntityWithOutput).alacrityOutputEntity
      }
    }
  }
}
