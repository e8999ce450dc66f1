/*
 * Binds a run node to its terminal. TerminalContext holds the node, shell name, OS and stdin
 * channel and turns text into StdinCommand blobs. The factory builds the context from the node's
 * run task request and stores it in a TerminalContextEntity. Immutability lives on that entity, so
 * both immutability accessors look it up by run node on each call.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.Os
import fleet.api.isWindows
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.StdinCommand
import fleet.frontend.run.api.terminal.ShellName
import fleet.kernel.change
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import fleet.common.fs.fsService
import fleet.common.run.api.RunTaskRequestEntity

data class TerminalContext(
  val runNodeEntity: RunNodeEntity,
  val shellName: ShellName,
  val os: Os,
  private val input: SendChannel<StdinCommand>,
) {
  /**
   * Suspends until the channel accepts the command.
   */
  suspend fun sendInput(text: String, append: Boolean = true, meta: Map<String, String> = emptyMap()) {
    input.send(buildCommand(text, append, meta))
  }

  /**
   * Does not suspend, and the trySend result is ignored, so a command the channel cannot take at
   * once is not delivered.
   */
  fun trySendInput(text: String, append: Boolean = true, meta: Map<String, String> = emptyMap()) {
    input.trySend(buildCommand(text, append, meta))
  }

  fun captureExecutionUnits(): Sequence<CapturedExecutionUnit> {
    return runNodeEntity.captureExecutionUnits()
  }

  /**
   * Null when no TerminalContextEntity is linked to the run node.
   */
  fun isImmutable(): Boolean? {
    return TerminalContextEntity.runNodeEntityAttr.entityOnNonUniqueAttribute(runNodeEntity)?.isImmutable
  }

  /**
   * Does nothing when no TerminalContextEntity is linked to the run node.
   */
  suspend fun setImmutable(isImmutable: Boolean) {
    val terminalContext = TerminalContextEntity.runNodeEntityAttr.entityOnNonUniqueAttribute(runNodeEntity) ?: return
    change {
      terminalContext[TerminalContextEntity.isImmutableAttr] = isImmutable
    }
  }

  private fun buildCommand(text: String, append: Boolean, meta: Map<String, String>): StdinCommand {
    // Unless appending, the text is prefixed with control sequences that clear the current input line
    val processedText = when {
      append -> text
      // PowerShell on Windows gets its own prefix; every other shell and OS combination gets the
      // second one.
      isWindows(os) && shellName == ShellName.pwsh -> "\u001b[1;5H" + text
      else -> "\u0015\u0015" + text
    }

    return StdinCommand(
      Blob(processedText.toByteArray()),
      meta,
    )
  }
}

fun RunNodeEntity.terminalContext(): TerminalContext? =
  entityOnNonUniqueAttribute(TerminalContextEntity.runNodeEntityAttr, this)?.context

suspend fun TerminalContextEntity(runNodeEntity: RunNodeEntity, input: SendChannel<StdinCommand>): TerminalContextEntity? {
  val request = entityOnNonUniqueAttribute(RunTaskRequestEntity.runNodeEntityAttr, runNodeEntity)?.runTask ?: return null
  // Returns null when the run task lacks the shell-name metadata; ShellName.valueOf then throws
  // for a name that matches no constant.
  val shellNameString = request.meta["TERMINAL_SHELL_NAME"] as String? ?: return null
  val fsService = fsService(request.workingDir) ?: throw IllegalArgumentException("No FsService for ${request.workingDir}")
  return change {
    new(TerminalContextEntity) {
      it.set(TerminalContextEntity.runNodeEntityAttr, runNodeEntity)
      it.set(TerminalContextEntity.contextAttr, TerminalContext(runNodeEntity, ShellName.valueOf(shellNameString), fsService.os, input))
      it.set(TerminalContextEntity.isImmutableAttr, false)
    }
  }
}
