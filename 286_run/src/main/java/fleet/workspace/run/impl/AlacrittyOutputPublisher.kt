/*
 * Turns a run's Alacritty process into a terminal output entity, creating an AlacrittyOutputEntity
 * under the run node, or returns null when the run has no such process.
 */
package fleet.workspace.run.impl

import fleet.kernel.change
import fleet.workspace.run.api.AlacrittyOutputEntity
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.TerminalOutputEntity

internal object AlacrittyOutputPublisher : OutputPublisher {
  override suspend fun publishOutput(output: RunOutput): TerminalOutputEntity? {
    val alacrittyProcess = output.alacrittyProcess ?: return null
    @Suppress("DEPRECATION")
    val alacrittyEntity = change {
      AlacrittyOutputEntity(
        alacrittyProcess = alacrittyProcess,
        parent = output.runNodeEntity
      )
    }
    return alacrittyEntity
  }
}
