/*
 * Wraps run output as a MarineOutputEntity when its Alacritty process belongs to Marine and
 * returns null otherwise.
 */
package fleet.marine.workspace

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.change
import fleet.marine.common.isMarine
import fleet.workspace.run.impl.OutputPublisher
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.TerminalOutputEntity

internal object MarineOutputPublisher : OutputPublisher {
  override suspend fun publishOutput(output: RunOutput): TerminalOutputEntity? {
    // Only Alacritty processes that belong to Marine are published here.
    val processEntity = output.alacrittyProcess?.takeIf { isMarine(it) } ?: return null
    // The entity is created inside a change block, and runNodeEntity must be an EntityWithOutput,
    // or the cast throws.
    return change {
      MarineOutputEntity(processEntity, output.runNodeEntity as EntityWithOutput)
    }
  }
}
