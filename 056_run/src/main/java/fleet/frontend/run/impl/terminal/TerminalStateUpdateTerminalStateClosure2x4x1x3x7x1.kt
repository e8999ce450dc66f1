/*
 * Records a finished unit's working directory on the process entity. It uses the command's
 * directory, joined with joinToString's default separator, or else asks the process's host for the
 * cwd by pid. The result is written in a change transaction.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.ProcessInfoEntity
import fleet.common.run.api.TerminalCommand
import fleet.common.topology.Host
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class TerminalStateUpdateTerminalStateClosure2x4x1x3x7x1(private val first: TerminalCommand,
                                                                 private val processInfoEntity: ProcessInfoEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // falls back to asking the host for the process's current directory
    val workingDir = (first as TerminalCommand.ExecutionUnitComplete).workingDirectory?.joinToString()
                     ?: processInfoEntity.pid?.let { pid ->
                       Host.lookup(processInfoEntity.workingDirectory.hostId)?.exec?.getProcessInfo(pid.toInt())?.cwd
                     }

    change {
      // Existence is checked inside the transaction so that nothing is set on a retracted entity.
      // A null directory leaves the attribute as it was.
      if (processInfoEntity.exists()) {
        workingDir?.let { path ->
          set(processInfoEntity,
              ProcessInfoEntity.cwdAttr,
              path)
        }
      }
    }
  }
}
