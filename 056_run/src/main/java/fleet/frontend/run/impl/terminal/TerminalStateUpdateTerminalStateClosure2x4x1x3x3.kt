/*
 * Applies an ExecutionUnitBegin command to the run node's execution units, or returns null when
 * there is no run node. A command of any other kind makes the cast throw.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.TerminalCommand
import kotlinx.coroutines.CoroutineScope

internal class TerminalStateUpdateTerminalStateClosure2x4x1x3x3(private val runNodeEntity: RunNodeEntity?,
                                                               private val first: TerminalCommand) : suspend (CoroutineScope) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope): Unit? = runNodeEntity?.let { rn ->
    rn.updateExecutionUnits(first as TerminalCommand.ExecutionUnitBegin)
  }
}
