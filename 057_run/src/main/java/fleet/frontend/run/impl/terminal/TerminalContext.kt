/*
 * Stores and looks up a terminal context for a run node in the database. The builder reads the
 * node's run task request and its terminal shell metadata, then creates an entity inside a change
 * transaction that points back at the node. The lookup finds that entity through the node
 * reference and returns its context.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.fs.fsService
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.StdinCommand
import fleet.frontend.run.api.terminal.ShellName
import fleet.kernel.change
import kotlinx.coroutines.channels.SendChannel

fun RunNodeEntity.terminalContext(): TerminalContext? {
  // The node attribute is not unique, so building twice for the same node leaves several entities
  // that reference it.
  val entity = entityOnNonUniqueAttribute(TerminalContextEntity.runNodeEntityAttr, this)
  return entity?.context
}

// Returns null when the node has no run task or the task was not started with a terminal shell.
suspend fun TerminalContextEntity(
  runNodeEntity: RunNodeEntity,
  input: SendChannel<in StdinCommand>,
): TerminalContextEntity? {
  val runTaskRequest = lookupOne(RunTaskRequestEntity::runNodeEntity, runNodeEntity)
  val runRequest = runTaskRequest?.runTask ?: return null
  // A metadata value under this key that is not a String throws ClassCastException instead of
  // returning null.
  val shellName = runRequest.meta["TERMINAL_SHELL_NAME"] as String? ?: return null
  // The file system service for the task's working directory supplies localOS; a missing service
  // fails with IllegalArgumentException.
  val fsService = requireNotNull(fsService(runRequest.workingDir)) { "No FsService for ${runRequest.workingDir}" }
  return change {
    new(TerminalContextEntity) {
      it[TerminalContextEntity.runNodeEntityAttr] = runNodeEntity
      it[TerminalContextEntity.contextAttr] = TerminalContext(
        id = runNodeEntity,
        shellName = ShellName.valueOf(shellName),
        localOS = fsService.os,
        input = input
      )
      it[TerminalContextEntity.isImmutableAttr] = false
    }
  }
}
