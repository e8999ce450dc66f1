/*
 * Applies an ExecutionUnitComplete command to the given run node's execution units. The caller
 * must pass that kind of command, because any other kind makes the cast throw.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.TerminalCommand
import kotlinx.coroutines.CoroutineScope

internal class TerminalStateUpdateTerminalStateClosure2x4x1x3x5(private val runNodeEntity: RunNodeEntity,
                                                               private val first: TerminalCommand) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    runNodeEntity.updateExecutionUnits((first as TerminalCommand.ExecutionUnitComplete))
  }
}
