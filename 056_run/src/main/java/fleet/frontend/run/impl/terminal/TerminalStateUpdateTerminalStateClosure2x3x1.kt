/*
 * Reads the build result of the output-holding entity. The entity must be a BuildProgressEntity,
 * or the cast throws.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.BuildResult
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.build.BuildProgressEntity

internal class TerminalStateUpdateTerminalStateClosure2x3x1(private val outputHolderEntity: EntityWithOutput) : () -> BuildResult? {
  override operator fun invoke(): BuildResult? {
    return (outputHolderEntity as BuildProgressEntity).buildResult
  }
}
