package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.fs.fsService
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.StdinCommand
import fleet.frontend.run.api.terminal.ShellName
import fleet.kernel.change
import kotlinx.coroutines.channels.SendChannel

/**
 * Returns null when no context entity points at this run node.
 */
fun RunNodeEntity.terminalContext(): TerminalContext? =
  entityOnNonUniqueAttribute(TerminalContextEntity.runNodeEntityAttr, this)?.context

/**
 * Returns null when the node has no run task request or the request carries no TERMINAL_SHELL_NAME
 * meta entry.
 */
suspend fun TerminalContextEntity(runNodeEntity: RunNodeEntity, input: SendChannel<StdinCommand>): TerminalContextEntity? {
  val request = entityOnNonUniqueAttribute(RunTaskRequestEntity.runNodeEntityAttr, runNodeEntity)?.runTask ?: return null
  // A non-String meta value throws ClassCastException rather than returning null.
  val shellNameString = request.meta["TERMINAL_SHELL_NAME"] as String? ?: return null
  // A working directory with no file system service fails with IllegalArgumentException instead of
  // null.
  val fsService = fsService(request.workingDir) ?: throw IllegalArgumentException("No FsService for ${request.workingDir}")
  return change {
    new(TerminalContextEntity) {
      it.set(TerminalContextEntity.runNodeEntityAttr, runNodeEntity)
      // ShellName.valueOf throws IllegalArgumentException when the stored string names no shell.
      it.set(TerminalContextEntity.contextAttr, TerminalContext(runNodeEntity, ShellName.valueOf(shellNameString), fsService.os, input))
      it.set(TerminalContextEntity.isImmutableAttr, false)
    }
  }
}
